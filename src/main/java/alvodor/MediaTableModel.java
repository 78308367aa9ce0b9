/*
 * Table model over the dialog's mediaList with three columns: write mode, type name and path.
 * Column 0 is editable only for entries with cancelled set, and editing it toggles count between 0
 * and 1.
 */
package alvodor;

import javax.swing.table.AbstractTableModel;

final class MediaTableModel extends AbstractTableModel
{
    private VirtualMediaDialog dialog;

    MediaTableModel(VirtualMediaDialog dialog)
    {
        this.dialog = dialog;
    }

    public final int getColumnCount()
    {
        return dialog.columnNames.length;
    }

    public final String getColumnName(int column)
    {
        return dialog.columnNames[column];
    }

    public final void setValueAt(Object value, int rowIndex, int columnIndex)
    {
        FileEntry md = null;
        // Only column 0 of a non-null entry changes; the passed value is ignored and count simply
        // flips, e.g. 1 becomes 0, and 0 or any other value becomes 1.
        if(!((md = (FileEntry)dialog.mediaList.get(rowIndex)) == null || columnIndex != 0))
        {
            if(md.count == 1)
            {
                md.count = 0;
                return;
            }
            md.count = 1;
        }
    }

    public final Object getValueAt(int rowIndex, int columnIndex)
    {
        FileEntry md = (FileEntry)dialog.mediaList.get(rowIndex);
        if(columnIndex == 1)
            return dialog.typeNames[md.kind];
        if(columnIndex == 2)
            return md.text;
        if(columnIndex == 0)
        {
            int casting = md.count;
            // Entries without cancelled report -1 in place of count.
            if(!md.cancelled)
                casting = -1;
            return new Integer(casting);
        } else
        {
            return "test";
        }
    }

    public final int getRowCount()
    {
        return dialog.mediaList.size();
    }

    public final boolean isCellEditable(int rowIndex, int columnIndex)
    {
        FileEntry md = (FileEntry)dialog.mediaList.get(rowIndex);
        return columnIndex == 0 && md.cancelled;
    }
}
