package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BlinkActionListener implements ActionListener {
  private ImagePanel panel;

  BlinkActionListener(ImagePanel panel) { this.panel = panel; }

  public final void actionPerformed(ActionEvent e) {
    panel.toggleBlink();
  }
}
