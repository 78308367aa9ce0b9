package alvodor;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class PanelFocusListener extends FocusAdapter {
  private ImagePanel panel;

  PanelFocusListener(ImagePanel panel) { this.panel = panel; }

  @Override
  public final void focusGained(FocusEvent e) {
    panel.requestFocus();
    panel.setFocusable(true);
  }

  @Override
  public final void focusLost(FocusEvent e) {
  }
}
