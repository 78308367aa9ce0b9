/*
 * Lets the user build a list of media entries, ISO files or folders, and mount them as virtual
 * devices. The buttons report to relay objects, which call the static handlers here with the
 * dialog. Add opens a popup whose items come back to actionPerformed, which picks a path and
 * appends a FileEntry. The table reads mediaList through MediaTableModel, and after each change to
 * the list the handlers fire a data change so the table redraws. Mount checks that every path
 * exists and that no two write-enabled paths overlap before passing the whole list to
 * TransferManager.startMount.
 */
package alvodor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;

public final class VirtualMediaDialog extends JDialog implements ActionListener
{
    JTable mediaTable;
    /**
     * Holds FileEntry objects shared with MediaTableModel, which reads this list, typeNames and
     * columnNames directly.
     */
    Vector mediaList;
    /**
     * Display names for entry kinds, indexed by FileEntry.kind in the Device Type column;
     * addActionPerformed overwrites them with translations of typeKeys.
     */
    String typeNames[] = {
        "ISO File", "Folder"
    };
    JButton addButton;
    AbstractTableModel tableModel;
    final String columnNames[] = {
        "Write Mode", "Device Type", "Device Name/Path"
    };
    String typeKeys[] = {
        "ISO File", "Folder"
    };
    private javax.swing.JScrollPane tableScroll;
    private JButton moveUpButton;
    private JButton moveDownButton;
    private JButton removeButton;
    private JButton mountButton;
    private JButton exitButton;

    public VirtualMediaDialog(Frame parent, boolean modal)
    {
        super(parent, true);
        String writeModeNames[] = {
            "Read Only", "Read/Write"
        };
        tableScroll = new javax.swing.JScrollPane();
        mediaTable = new JTable();
        moveUpButton = new JButton();
        moveDownButton = new JButton();
        addButton = new JButton();
        removeButton = new JButton();
        mountButton = new JButton();
        exitButton = new JButton();
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Virtual Media Control");
        addWindowListener(new WindowCloseListener(this));
        tableScroll.setBackground(new Color(255, 255, 255));
        // An empty placeholder model stands in until the custom model is installed after pack.
        mediaTable.setModel(new DefaultTableModel(new Object[0][], new String[0]));
        mediaTable.getTableHeader().setReorderingAllowed(false);
        tableScroll.setViewportView(mediaTable);
        mediaTable.getColumnModel().getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        moveUpButton.setIcon(new ImageIcon(getClass().getResource("/res/UpArrow.jpg")));
        moveUpButton.addActionListener(new MediaMoveUpRelay(this));
        moveDownButton.setIcon(new ImageIcon(getClass().getResource("/res/DownArrow.jpg")));
        moveDownButton.addActionListener(new MediaMoveDownRelay(this));
        addButton.setText("Add");
        addButton.addActionListener(new MediaAddRelay(this));
        removeButton.setText("Remove");
        removeButton.addActionListener(new MediaRemoveRelay(this));
        mountButton.setText("Mount");
        mountButton.addActionListener(new MediaMountRelay(this));
        exitButton.setText("Exit");
        exitButton.addActionListener(new MediaExitRelay(this));
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Table with the arrow buttons beside it on top, and the four action buttons in a row
        // below.
        layout.setHorizontalGroup(layout.createParallelGroup(1).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(1).add(layout.createSequentialGroup().add(tableScroll, -2, 415, -2).addPreferredGap(1).add(layout.createParallelGroup(1, false).add(moveUpButton, 0, 0, 32767).add(moveDownButton, -2, 27, -2)).addContainerGap(17, 32767)).add(layout.createSequentialGroup().add(addButton, -2, 98, -2).addPreferredGap(0).add(removeButton, -2, 101, -2).addPreferredGap(1).add(mountButton, -1, 106, 32767).addPreferredGap(1).add(exitButton, -2, 103, -2).add(33, 33, 33)))));
        layout.linkSize(new Component[] {
            moveDownButton, moveUpButton
        }, 1);
        layout.setVerticalGroup(layout.createParallelGroup(1).add(layout.createSequentialGroup().add(layout.createParallelGroup(1).add(layout.createSequentialGroup().add(30, 30, 30).add(moveUpButton, -2, 27, -2).addPreferredGap(0).add(moveDownButton)).add(layout.createSequentialGroup().addContainerGap().add(tableScroll, -2, 121, -2))).addPreferredGap(0).add(layout.createParallelGroup(1).add(layout.createParallelGroup(3).add(removeButton).add(mountButton).add(exitButton)).add(addButton)).addContainerGap(22, 32767)));
        layout.linkSize(new Component[] {
            moveDownButton, moveUpButton
        }, 2);
        pack();
        // Column widths and the editor are set after setModel, because installing a model rebuilds
        // the table's columns and would drop them.
        tableModel = new MediaTableModel(this);
        mediaTable.setModel(tableModel);
        mediaTable.getColumnModel().getColumn(0).setMinWidth(47);
        mediaTable.getColumnModel().getColumn(0).setPreferredWidth(47);
        mediaTable.getColumnModel().getColumn(1).setMinWidth(40);
        mediaTable.getColumnModel().getColumn(1).setPreferredWidth(40);
        // Column 0 edits through a check box; MediaTableModel.setValueAt toggles count between 0
        // and 1 whatever value the editor supplies, and only rows marked cancelled can be edited.
        DefaultCellEditor editor = new DefaultCellEditor(new JCheckBox());
        CheckBoxCellRenderer crc = new CheckBoxCellRenderer(LanguageStrings.getInstance().translate("Enable Write"));
        mediaTable.getColumn(columnNames[0]).setCellEditor(editor);
        mediaTable.getColumn(columnNames[0]).setCellRenderer(crc);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        ClientFrame.listeners.register(this);
        mediaList = new Vector();
        setLocationRelativeTo(parent);
    }

    /**
     * Compares only entries with count 1, and treats two paths as overlapping when either string
     * starts with the other, e.g. C:\data and C:\data\iso, or two identical paths. The check is on
     * raw text, so /img and /img2 also match.
     */
    final boolean hasDuplicatePath()
    {
        int len = mediaList.size();
        for(int x = 0; x < len; x++)
        {
            FileEntry md = (FileEntry)mediaList.get(x);
            if(md.count == 1)
                for(int y = 0; y < len; y++)
                {
                    FileEntry mdi = (FileEntry)mediaList.get(y);
                    if(y != x && mdi.count == 1 && (md.text.startsWith(mdi.text) || mdi.text.startsWith(md.text)))
                        return true;
                }

        }

        return false;
    }

    /**
     * Runs for the popup items built in addActionPerformed, keyed by their action command; a
     * cancelled chooser leaves mdm null and adds nothing.
     */
    public final void actionPerformed(ActionEvent ae)
    {
        FileEntry mdm = null;
        if(ae.getActionCommand().equalsIgnoreCase("ISO"))
        {
            String fileName;
            if((fileName = ClientFrame.chooseFile(this, 2, 1)) != null)
            {
                mdm = new FileEntry();
                mdm.kind = 0;
                mdm.text = fileName;
                mdm.count = 0;
            }
        } else
        if(ae.getActionCommand().equalsIgnoreCase("Folder"))
        {
            String fileName;
            if((fileName = ClientFrame.chooseFile(this, 2, 2)) != null)
            {
                mdm = new FileEntry();
                mdm.kind = 1;
                mdm.text = fileName;
                mdm.count = 0;
                File file;
                // A folder entry gets cancelled set, which makes its write-mode cell editable,
                // only when the folder is writable and the device reports media access 2.
                if((file = new File(fileName)).canWrite() && ClientFrame.getInstance().deviceStatus.mediaAccess == 2)
                    mdm.cancelled = true;
            }
        } else
        {
            // Any other command, such as USB1, adds a kind 2 entry named Host.
            mdm = new FileEntry();
            mdm.kind = 2;
            mdm.text = "Host";
            mdm.count = 0;
        }
        if(mdm != null)
        {
            mediaList.add(mdm);
            tableModel.fireTableDataChanged();
            // Reaching three entries disables Add; removeActionPerformed enables it again.
            if(mediaList.size() == 3)
                addButton.setEnabled(false);
        }
    }

    static void onWindowClosing(VirtualMediaDialog dialog, WindowEvent we)
    {
    }

    static void onWindowClosed(VirtualMediaDialog dialog, WindowEvent we)
    {
    }

    /**
     * selectedRow is -1 with no selection, so the > 0 test skips both that case and the top row.
     * The swap fires a full data change, which clears the table selection, so the moved row is
     * selected again at its new index, e.g. row 2 moves to row 1 and stays selected.
     */
    static void moveUpActionPerformed(VirtualMediaDialog dialog, ActionEvent ae)
    {
        int selectedRow = dialog.mediaTable.getSelectedRow();
        int target = selectedRow - 1;
        if(selectedRow > 0)
        {
            Object selected = dialog.mediaList.get(selectedRow);
            Object previous = dialog.mediaList.get(target);
            dialog.mediaList.set(target, selected);
            dialog.mediaList.set(selectedRow, previous);
            dialog.tableModel.fireTableDataChanged();
            dialog.mediaTable.setRowSelectionInterval(target, target);
        }
    }

    static void moveDownActionPerformed(VirtualMediaDialog dialog, ActionEvent ae)
    {
        int selectedRow = dialog.mediaTable.getSelectedRow();
        int target = selectedRow + 1;
        // Needs a selection that is not the last row; e.g. with three entries only rows 0 and 1
        // can move down.
        if(selectedRow >= 0 && target < dialog.mediaList.size())
        {
            Object selected = dialog.mediaList.get(selectedRow);
            Object next = dialog.mediaList.get(target);
            dialog.mediaList.set(target, selected);
            dialog.mediaList.set(selectedRow, next);
            dialog.tableModel.fireTableDataChanged();
            dialog.mediaTable.setRowSelectionInterval(target, target);
        }
    }

    static void addActionPerformed(VirtualMediaDialog dialog, ActionEvent ae)
    {
        // Translations are written into typeNames each time, so the table's Device Type column
        // shows the translated names from then on.
        for(int i = 0; i < dialog.typeKeys.length; i++)
            dialog.typeNames[i] = LanguageStrings.getInstance().translate(dialog.typeKeys[i]);

        JPopupMenu menu = new JPopupMenu();
        JMenuItem isoItem = new JMenuItem(dialog.typeNames[0]);
        isoItem.setActionCommand("ISO");
        isoItem.addActionListener(dialog);
        menu.add(isoItem);
        JMenuItem folderItem = new JMenuItem(dialog.typeNames[1]);
        folderItem.setActionCommand("Folder");
        folderItem.addActionListener(dialog);
        menu.add(folderItem);
        // With the two built-in type names this submenu is not built.
        if(dialog.typeNames.length > 2)
        {
            JMenu usbMenu = new JMenu(dialog.typeNames[2]);
            JMenuItem usbItem = new JMenuItem("USB1");
            usbItem.setActionCommand("USB1");
            usbItem.addActionListener(dialog);
            usbMenu.add(usbItem);
            menu.add(usbMenu);
        }
        // Popup opens to the right of the Add button
        menu.show(dialog, dialog.addButton.getX() + dialog.addButton.getWidth(), dialog.addButton.getY());
    }

    static void removeActionPerformed(VirtualMediaDialog dialog, ActionEvent ae)
    {
        int selectedRow = dialog.mediaTable.getSelectedRow();
        if(selectedRow >= 0)
        {
            dialog.mediaList.remove(selectedRow);
            dialog.addButton.setEnabled(true);
        }
        dialog.tableModel.fireTableDataChanged();
    }

    static void mountActionPerformed(VirtualMediaDialog dialog, ActionEvent ae)
    {
        // An empty list makes Mount do nothing.
        if(dialog.mediaList.size() > 0)
        {
            int len = dialog.mediaList.size();
            boolean allExist = true;
            // Stops at the first entry whose path does not exist, after one message.
            for(int i = 0; i < len; i++)
            {
                FileEntry md = (FileEntry)dialog.mediaList.get(i);
                File file;
                if(!(file = new File(md.text)).exists())
                {
                    SysUtil.showMessage(dialog, "Can't open the image file.", "Message", JOptionPane.INFORMATION_MESSAGE);
                    allExist = false;
                    break;
                }
            }

            if(!allExist)
                return;
            if(dialog.hasDuplicatePath())
            {
                JOptionPane.showMessageDialog(dialog, "Driver or path duplicate!");
                return;
            }
            // For the startMount result, 1 means the device is in use, any other non-zero value is
            // a failure, and only 0 closes the dialog.
            int result = TransferManager.getInstance().startMount(dialog.mediaList);
            if(result == 1)
            {
                SysUtil.showMessage(dialog, "Virtual device is in use.", "Message", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            if(result != 0)
            {
                SysUtil.showMessage(dialog, "Virtual device start failed.", "Message", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            dialog.dispose();
        }
    }

    static void exitActionPerformed(VirtualMediaDialog dialog, ActionEvent ae)
    {
        dialog.dispose();
    }
}
