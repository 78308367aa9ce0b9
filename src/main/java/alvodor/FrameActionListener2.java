package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FrameActionListener2 implements ActionListener {

  private ClientFrame frame;

  FrameActionListener2(ClientFrame frame) {
    this.frame = frame;
  }

  public final void actionPerformed(ActionEvent e) {
    frame.layoutFrameImpl();
  }
}
