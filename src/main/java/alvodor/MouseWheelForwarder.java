package alvodor;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

final class MouseWheelForwarder implements MouseWheelListener {
  private ImagePanel panel;

  MouseWheelForwarder(ImagePanel panel) { this.panel = panel; }

  public final void mouseWheelMoved(MouseWheelEvent e) {
    //only forward unit scrolling, and only if input
    //is enabled
    if (e.getScrollType() != MouseWheelEvent.WHEEL_UNIT_SCROLL) return;
    final int units = e.getUnitsToScroll();

    if (ClientFrame.connection.inputEnabled) {
    //send scroll event to server
      try {
        ClientFrame.connection.sendMouseWheel(e, units > 0);
      }
      catch (Exception ex) {
      }
    }
  }
}
