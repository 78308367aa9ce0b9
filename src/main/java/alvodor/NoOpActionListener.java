/*
 * Action listener whose handler does nothing, so firing it has no effect.
 */
package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NoOpActionListener implements ActionListener {
  NoOpActionListener(RfbConnection owner) {
  }

  public final void actionPerformed(ActionEvent event) {
  }
}
