/*
 * Renders a table column header as a raised check box labelled with the header value, enabled only
 * while the table has rows. Each render scans the column and records in allSelected whether every
 * cell holds Boolean.TRUE, while toggle flips the box's own selected state and returns the new
 * value for the caller to apply.
 */
package alvodor;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.table.DefaultTableCellRenderer;

final class CheckBoxHeaderRenderer extends DefaultTableCellRenderer {

  private JCheckBox checkBox = new JCheckBox();
  private boolean allSelected = false;

  public Component getTableCellRendererComponent(
                                 JTable table,
                                 Object value,
                                 boolean isSelected, 
                                 boolean hasFocus, int row, int column) {
    int modelColumn = column;
    boolean all = true;
    // Stops at the first cell that is not Boolean.TRUE, and an empty table leaves all true.
    for (int i=0;i<table.getModel().getRowCount();i++) {
      Object v = table.getValueAt(i,modelColumn);
      if (v instanceof Boolean && Boolean.TRUE.equals(v)) {
      }
      else {
        all = false;
        break;
      }
    }
    allSelected = all;
    // The header value must be a String, or this cast throws ClassCastException.
    checkBox.setText((String)value);
    checkBox.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
    checkBox.setBorderPainted(true);
    checkBox.setHorizontalTextPosition(SwingConstants.RIGHT);
    checkBox.setHorizontalAlignment(SwingConstants.LEFT);
    checkBox.setEnabled(table.getRowCount()>0);
    return checkBox;
  }

  public boolean toggle() {
    // Starts from the box's selected state, not from the allSelected value computed while
    // rendering.
    allSelected = !checkBox.isSelected();
    checkBox.setSelected( allSelected );
    return allSelected;
  }
  
}
