/*
 * Toggles the checked flag of the list's selected row when the user clicks in the leftmost 20
 * pixels or presses space, then repaints the list so CheckListRenderer shows the new state. It
 * works on the same array the renderer reads.
 */
package alvodor;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JList;

final class CheckToggleListener implements KeyListener, MouseListener {

  private JList list;
  private boolean[] checked;

  public CheckToggleListener(JList list, boolean[] checked) {
    this.list    = list;
    this.checked = checked;
  }

  public final void mouseClicked(MouseEvent e) {
    // x below 20 is the check box column; clicks further right only move the selection.
    if (e.getX() < 20) {
      toggleSelected();
    }
  }

  public final void mousePressed(MouseEvent e) {}
  public final void mouseReleased(MouseEvent e) {}
  public final void mouseEntered(MouseEvent e) {}
  public final void mouseExited(MouseEvent e) {}
  public final void keyPressed(KeyEvent e) {
    // Space is detected on key press rather than keyTyped.
    if (e.getKeyChar() == ' ') {
      toggleSelected();
    }
  }
  public final void keyTyped(KeyEvent e) {}
  public final void keyReleased(KeyEvent e) {}

  private void toggleSelected() {

    // Get the selected item.
    int index = list.getSelectedIndex();
    // getSelectedIndex returns -1 when no row is selected, so nothing is toggled.
    if (index < 0) {
      return;
    }

    // Change its state.
    checked[index] = !checked[index];

    // Repaint the list.
    list.repaint();
  }
}
