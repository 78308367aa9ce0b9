package alvodor;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

/**
 * A JCheckBox table cell renderer
 *
 */
public final class CheckBoxCellRenderer extends JCheckBox
    implements TableCellRenderer {

  private static Border defaultBorder;

  public CheckBoxCellRenderer() {
    super();
    defaultBorder = new EmptyBorder(1, 2, 1, 2);
    setOpaque(true);
    setBorder(defaultBorder);
  }

  public CheckBoxCellRenderer(String label) {
    super();
    defaultBorder = new EmptyBorder(1, 2, 1, 2);
    setOpaque(true);
    setBorder(defaultBorder);
    setText(label);
  }

  /**
   * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
                                                                      java.lang.Object,
                                                                      boolean,
                                                                      boolean,
                                                                      int, int)
   */
  public final Component getTableCellRendererComponent(final JTable table, final Object value,
                                                 final boolean isSelected, final boolean hasFocus,
                                                 final int row, final int column) {
    if (value instanceof Boolean) {
      final boolean checked = (Boolean) value;

      setSelected(checked);
      setEnabled(true);
    }

    if (value instanceof Integer) {
      final int checked = (Integer) value;

      if (checked == -1) {
        //treat -1 as disabled checkbox
        setEnabled(false);
        setSelected(false);
      }
      else if (checked == 0) {
        setEnabled(true);
        setSelected(false);
      }
      else if (checked == 1) {
        setEnabled(true);
        setSelected(true);
      }
    }

    setBackground(isSelected && !hasFocus
                  ? table.getSelectionBackground() : table.getBackground());
    setForeground(isSelected && !hasFocus
                  ? table.getSelectionForeground() : table.getForeground());
    setFont(table.getFont());

    setBorder((hasFocus) ? UIManager.getBorder(
        "Table.focusCellHighlightBorder") : defaultBorder);

    return this;
  }
}
