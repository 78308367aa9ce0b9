/*
 * Forwards activation, closing and deactivation to ClientFrame handlers; other window events fall
 * to WindowAdapter's empty defaults.
 */
package alvodor;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class FrameWindowListener extends WindowAdapter {

  private ClientFrame frame;

  FrameWindowListener(ClientFrame frame) {
    this.frame = frame;
  }

  @Override
  public final void windowActivated(WindowEvent e) {
    this.frame.handleWindowActivated(e);
  }

  @Override
  public final void windowClosing(WindowEvent e) {
    this.frame.handleWindowClosing(e);
  }

  @Override
  public final void windowDeactivated(WindowEvent e) {
    this.frame.handleWindowDeactivated(e);
  }
}
