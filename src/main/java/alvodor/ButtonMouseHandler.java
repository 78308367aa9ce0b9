/*
 * Mouse listener for toolbar buttons: enter and exit events are forwarded to the owner's
 * mouseRelay, so hovering a button counts as hovering the panel. A click with AWT's BUTTON3_MASK
 * (value 4) set on a JButton goes to the owner's buttonClicked.
 */
package alvodor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

final class ButtonMouseHandler extends MouseAdapter {
  private DockablePanel owner;

  ButtonMouseHandler(DockablePanel owner) {
    this.owner = owner;
  }

  @Override
  public final void mouseClicked(MouseEvent event) {
    super.mouseClicked(event);
    int modifiers = event.getModifiers();
    if (event.getSource() instanceof JButton && (modifiers & 4) > 0) {
      this.owner.buttonClicked((JButton)event.getSource());
    }
  }

  @Override
  public final void mouseEntered(MouseEvent event) {
    this.owner.mouseRelay.mouseEntered(event);
    super.mouseEntered(event);
  }

  @Override
  public final void mouseExited(MouseEvent event) {
    this.owner.mouseRelay.mouseExited(event);
    super.mouseExited(event);
  }
}
