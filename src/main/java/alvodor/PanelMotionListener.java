package alvodor;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

final class PanelMotionListener extends MouseMotionAdapter {
  private ImagePanel panel;

  PanelMotionListener(ImagePanel panel) { this.panel = panel; }

  @Override
  public final void mouseDragged(MouseEvent e) {
    panel.handleMouse(e);
  }

  @Override
  public final void mouseMoved(MouseEvent e) {
    panel.handleMouse(e);
  }
}
