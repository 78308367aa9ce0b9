/*
 * Passes the combo box's selected index to the frame's playMacro, which receives -1 when nothing
 * is selected.
 */
package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

final class ComboSelectionListener implements ActionListener {

  private ClientFrame frame;

  ComboSelectionListener(ClientFrame frame) {
    this.frame = frame;
  }

  public final void actionPerformed(ActionEvent evt) {
    // The event source must be a JComboBox or this cast throws.
    JComboBox cb = (JComboBox) evt.getSource();
    int index = cb.getSelectedIndex();
    this.frame.playMacro(index);
  }
}
