/*
 * Read-only table model whose rows come straight from the frame's servers Vector rather than from
 * DefaultTableModel's own data, with column names taken from LoginFrame.columnNames. Column 0
 * shows the name. Column 1 shows the IP, followed by the extra info in parentheses when that is
 * non-empty, as in ip(extra). The third column is blank.
 */
package alvodor;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

final class ServerTableModel extends DefaultTableModel
{
    private Vector rows;
    
    ServerTableModel(final LoginFrame loginFrame, final Vector rows) {
        // The superclass gets zero rows, so whoever changes the Vector must call
        // fireTableDataChanged.
        super(loginFrame.columnNames, 0);
        this.rows = rows;
    }
    
    @Override
    public final boolean isCellEditable(final int row, final int column) {
        return false;
    }
    
    @Override
    public final int getRowCount() {
        if (this.rows == null) {
            return 0;
        }
        return this.rows.size();
    }
    
    @Override
    public final Object getValueAt(final int row, final int column) {
        if (this.rows == null) {
            return null;
        }
        final ServerInfo serverInfo;
        if ((serverInfo = (ServerInfo)this.rows.get(row)) != null) {
            if (column == 0) {
                return serverInfo.name;
            }
            if (column == 1) {
                if (serverInfo.extraInfo != null && serverInfo.extraInfo.length() > 0) {
                    return serverInfo.ip + "(" + serverInfo.extraInfo + ")";
                }
                return serverInfo.ip;
            }
        }
        return null;
    }
}
