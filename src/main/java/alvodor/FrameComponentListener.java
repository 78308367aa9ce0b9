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
    ClientFrame.handleComponentMoved(this.frame, e);
  }

  @Override
  public final void componentResized(ComponentEvent e) {
    ClientFrame.handleComponentResized(this.frame, e);
  }
}
