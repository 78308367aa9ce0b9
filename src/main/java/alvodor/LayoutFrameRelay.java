package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LayoutFrameRelay implements ActionListener {

  private ClientFrame frame;

  LayoutFrameRelay(ClientFrame frame) {
    this.frame = frame;
  }

  public final void actionPerformed(ActionEvent e) {
    frame.layoutFrameImpl();
  }
}
