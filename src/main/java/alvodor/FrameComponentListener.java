/*
 * Forwards window moves to the frame's relayout and resizes to scheduleResize; other component
 * events fall to ComponentAdapter's empty defaults.
 */
package alvodor;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class FrameComponentListener extends ComponentAdapter {

  private ClientFrame frame;

  FrameComponentListener(ClientFrame frame) {
    this.frame = frame;
  }

  @Override
  public final void componentMoved(ComponentEvent e) {
    this.frame.relayout(e);
  }

  @Override
  public final void componentResized(ComponentEvent e) {
    this.frame.scheduleResize(e);
  }
}
