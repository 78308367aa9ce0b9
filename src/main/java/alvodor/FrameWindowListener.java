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
    ClientFrame.handleWindowActivated(this.frame, e);
  }

  @Override
  public final void windowClosing(WindowEvent e) {
    ClientFrame.handleWindowClosing(this.frame, e);
  }

  @Override
  public final void windowDeactivated(WindowEvent e) {
    ClientFrame.handleWindowDeactivated(this.frame, e);
  }
}
