/*
 * Turns a tree selection in the settings dialog into a mode index and shows the matching panel,
 * only while the dialog allows edits and only for leaf nodes at depth one or two.
 */
package alvodor;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

final class TreeSelectionHandler implements TreeSelectionListener
{
    private SettingsDialog owner;

    TreeSelectionHandler(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void valueChanged(TreeSelectionEvent treeselectionevent)
    {
        if(!owner.allowEdits)
            return;
        DefaultMutableTreeNode defaultmutabletreenode = (DefaultMutableTreeNode)owner.menuTree.getLastSelectedPathComponent();
        int i = defaultmutabletreenode.getLevel();
        if(i != 2 && i != 1)
            return;
        if(defaultmutabletreenode.getChildCount() > 0)
            return;
        int j = 0;
        TreeNode treenode = defaultmutabletreenode.getParent();
        int k = treenode.getIndex(defaultmutabletreenode);
        if(i == 1)
        {
            j = k;
            k = 0;
        } else
        {
            j = treenode.getParent().getIndex(treenode);
        }
        // Packs the position as group index times ten plus child index: the third child (index 2)
        // of the second top-level node (index 1) gives 12, and a depth-one leaf at index 3 gives
        // 30.
        k = j * 10 + k;
        owner.showPanel(defaultmutabletreenode);
        owner.modeIndex = k;
    }
}
