package alvodor;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public final class KeyHistoryTableModel extends AbstractTableModel {

	    public KeyHistoryTableModel() {
	    }
	
	        public final void setRows(Vector vector)
	        {
	            rows = vector;
	            fireTableDataChanged();
	        }
	
	        public final int getRowCount()
	        {
	            return rows.size();
	        }
	
	        public final int getColumnCount()
	        {
	            return columns.length;
	        }
	
	        public final String getColumnName(int i)
	        {
	            return columns[i].title;
	        }
	
	        public final boolean isCellEditable(int i, int j)
	        {
	            return false;
	        }
	
	        public final Object getValueAt(int i, int j)
	        {
	            if(i >= 0 && i < getRowCount())
	            {
	                LayoutBox lyoutbox = (LayoutBox)rows.elementAt(i);
	                switch(j)
	                {
	                case 0:
	                    String s;
	                    if(lyoutbox.height == 32769)
	                        s = "Pressed ";
	                    else
	                    if(lyoutbox.height == 32770)
	                        s = "Released ";
	                    else
	                        s = " ";
	                    return s + HotkeyManager.getKeyName(lyoutbox.top);
	
	                case 1:
	                    return new Integer(lyoutbox.left);
	                }
	            }
	            return "";
	        }
	
	    private Vector rows;
	    public static final ColumnSpec columns[] = {
	        new ColumnSpec("Key", 100, 2), new ColumnSpec("Time Interval", 80, 2)
	    };

}
