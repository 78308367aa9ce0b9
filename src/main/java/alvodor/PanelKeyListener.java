package alvodor;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class PanelKeyListener extends KeyAdapter {
  private ImagePanel panel;

  PanelKeyListener(ImagePanel panel) { this.panel = panel; }

  @Override
  public final void keyPressed(KeyEvent e) {
    //with a keyboard hook installed, only events carrying the hook's
    //marker in the upper modifier bits are forwarded
    if (ClientFrame.getKeyHook() != null) {
      final int m1 = e.getModifiersEx();
      //strip the marker bits
      e.setModifiers(m1 & 0xffffff);
      if ((m1 & ~0xffffff) != -1526726656) {
        e.consume();
        return;
      }
    }

    ClientFrame.getInstance().keyboardManager.dispatchKeyEvent(e,
      panel.getInputContext().getLocale(), true);
    e.consume();
  }

  @Override
  public final void keyReleased(KeyEvent e) {
    if (ClientFrame.getKeyHook() != null) {
      final int m1 = e.getModifiersEx();
      e.setModifiers(m1 & 0xffffff);
      if ((m1 & ~0xffffff) != -1526726656) {
        e.consume();
        return;
      }
    }

    ClientFrame.getInstance().keyboardManager.dispatchKeyEvent(e,
      panel.getInputContext().getLocale(), true);
    e.consume();
  }

  @Override
  public final void keyTyped(KeyEvent e) {
    if (ClientFrame.getKeyHook() != null) {
      final int m1 = e.getModifiers();
      e.setModifiers(m1 & 0xffffff);
      if ((m1 & ~0xffffff) != -1526726656) {
        e.consume();
        return;
      }
    }

    ClientFrame.getInstance().keyboardManager.dispatchKeyEvent(e,
      panel.getInputContext().getLocale(), true);
    e.consume();
  }
}
