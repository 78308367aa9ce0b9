package alvodor;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseListener extends WindowAdapter {
  private VirtualMediaDialog owner;

  WindowCloseListener(VirtualMediaDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void windowClosed(WindowEvent e) {
    VirtualMediaDialog.onWindowClosed(owner, e);
  }

  @Override
  public final void windowClosing(WindowEvent e) {
    VirtualMediaDialog.onWindowClosing(owner, e);
  }
}
