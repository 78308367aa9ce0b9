/*
 * When run, sets the navigation panel's width to the side panel's preferred width and records two
 * heights on the owning SettingsDialog. It then forces an immediate layout of four of the dialog's
 * panels. It reads and writes the dialog's fields directly, so those panels must exist before run
 * is called.
 */
package alvodor;

import java.awt.Dimension;

final class LayoutRunnable implements Runnable {
    private SettingsDialog owner;

    LayoutRunnable(SettingsDialog owner) {
        this.owner = owner;
    }

    public final void run() {
        int optionWidth = owner.sidePanel.getPreferredSize().width;
        Dimension prefSize = owner.navigationPanel.getPreferredSize();
        prefSize.width = optionWidth;
        // Both heights are read before the navigation panel is resized, so they reflect the layout
        // as it was when run began.
        owner.collapsedHeight = owner.treePanel.getHeight();
        owner.expandedHeight = owner.navigationPanel.getLocation().y;

        owner.navigationPanel.setPreferredSize(prefSize);
        owner.navigationPanel.setSize(prefSize);

        owner.navigationPanel.getLayout().layoutContainer(owner.navigationPanel);
        owner.hideTreePanel.getLayout().layoutContainer(owner.hideTreePanel);
        owner.iconPanel.getLayout().layoutContainer(owner.iconPanel);
        owner.navigationLabelPanel.getLayout().layoutContainer(owner.navigationLabelPanel);
    }
}
