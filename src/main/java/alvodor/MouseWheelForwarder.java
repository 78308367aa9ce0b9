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

    if (ClientFrame.connection.connected) {
    //send scroll event to server
      try {
        ClientFrame.connection.sendButtonEvent(e, units > 0);
      }
      catch (Exception ex) {
      }
    }
  }
}
