package alvodor;

import java.util.Vector;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * Sessions open on the device (Session page), asked for with 214/5; the device sends them as 214/7:
 * u32 LE count, then per session u32 LE id, 32-byte user name, 20-byte IpAddress, 32-byte login time.
 * End Session sends 214/7 back with the u32 LE ids of the selected sessions, then asks for the list again (214/5).
 */
final class SessionTableModel extends AbstractTableModel implements Runnable
{
    private static final String[] columnNames = { "User", "IP Address", "Login Time" };
    private Vector<Object[]> rows = new Vector<Object[]>();
    private Vector<Object[]> received;
    private JTable table;

    static void sendRefreshRequest()
    {
        ClientFrame.connection.sendRefreshRequest();
    }

    final void attachTable(JTable table)
    {
        this.table = table;
        table.setModel(this);
    }

    final void loadData(byte[] data, int offset)
    {
        Vector<Object[]> list = new Vector<Object[]>();
        int count = SysUtil.readIntLE(data, offset);
        offset += 4;
        for(int i = 0; i < count; i++)
        {
            IpAddress address = new IpAddress();
            Object[] row = new Object[4];
            row[0] = Integer.valueOf(SysUtil.readIntLE(data, offset));
            row[1] = SysUtil.bytesToString(data, offset + 4, 32);
            address.read(data, offset + 36);
            row[2] = address.toString();
            row[3] = SysUtil.bytesToString(data, offset + 56, 32);
            offset += 88;
            list.add(row);
        }
        synchronized(this)
        {
            received = list;
        }
        SwingUtilities.invokeLater(this);
    }

    public final void run()
    {
        synchronized(this)
        {
            rows = received;
        }
        fireTableDataChanged();
    }

    // ends the sessions selected in the table
    final void clear()
    {
        int[] selected = table.getSelectedRows();
        if(selected.length == 0)
            return;
        byte[] ids = new byte[selected.length * 4];
        for(int i = 0; i < selected.length; i++)
            SysUtil.writeIntLE(ids, i * 4, ((Integer)rows.get(selected[i])[0]).intValue());
        try
        {
            ClientFrame.connection.sendEncryptedData(7, ids, 0, ids.length, false);
            sendRefreshRequest();
        }
        catch(Exception e)
        {
            SysUtil.reserved();
        }
    }

    public final int getRowCount()
    {
        return rows.size();
    }

    public final int getColumnCount()
    {
        return columnNames.length;
    }

    public final String getColumnName(int column)
    {
        return columnNames[column];
    }

    public final Object getValueAt(int row, int column)
    {
        return rows.get(row)[column + 1];
    }
}
