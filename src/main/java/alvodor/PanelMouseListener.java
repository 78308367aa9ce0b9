package alvodor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PanelMouseListener extends MouseAdapter {
  private ImagePanel panel;

  PanelMouseListener(ImagePanel panel) { this.panel = panel; }

  @Override
  public final void mouseEntered(MouseEvent e) {
    //reset keyboard locks
    ClientFrame.connection.sendCursorState();

    //request focus for this window
    ClientFrame.getInstance().restoreFocus();
  }
  @Override
  public final void mousePressed(MouseEvent e) {
    panel.handleMouse(e);
  }
  @Override
  public final void mouseReleased(MouseEvent e) {
    panel.handleMouse(e);
  }
}
