package alvodor;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class PanelResizeListener extends ComponentAdapter {
  private ImagePanel panel;

  PanelResizeListener(ImagePanel panel) { this.panel = panel; }

  @Override
  public final void componentResized(ComponentEvent e) {
    final ImagePanel p = panel;
    final int x = p.getWidth();
    final int y = p.getHeight();
    p.warpRegion.setBounds(x / 3, y / 3, x / 3, y / 3);
    p.warpOffset.setLocation(x / 2, y / 2);

    ClientFrame.connection.screenBuffer.setViewSize(x, y);
  }
}
