/*
 * Passes focus gained and lost events to the matching ClientFrame handlers.
 */
package alvodor;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class FrameFocusListener extends FocusAdapter {

  private ClientFrame frame;

  FrameFocusListener(ClientFrame frame) {
    this.frame = frame;
  }

  @Override
  public final void focusGained(FocusEvent e) {
    this.frame.handleFocusGained(e);
  }

  @Override
  public final void focusLost(FocusEvent e) {
    this.frame.handleFocusLost(e);
  }
}
