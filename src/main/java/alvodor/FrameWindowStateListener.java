/*
 * Forwards every window state change, such as iconify or maximize, to
 * ClientFrame.handleWindowStateChanged.
 */
package alvodor;

import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;

final class FrameWindowStateListener implements WindowStateListener {

  private ClientFrame frame;

  FrameWindowStateListener(ClientFrame frame) {
    this.frame = frame;
  }

  public final void windowStateChanged(WindowEvent e) {
    this.frame.handleWindowStateChanged(e);
  }
}
