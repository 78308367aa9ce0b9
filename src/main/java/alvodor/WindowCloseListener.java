package alvodor;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseListener extends WindowAdapter {
  private ClientWindow owner;

  WindowCloseListener(ClientWindow owner) {
    this.owner = owner;
  }

  @Override
  public final void windowClosed(WindowEvent e) {
    ClientWindow.handleWindowClosed(owner, e);
  }

  @Override
  public final void windowClosing(WindowEvent e) {
    ClientWindow.handleWindowClosing(owner, e);
  }
}
