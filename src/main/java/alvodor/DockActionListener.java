/*
 * Forwards each action event to DockablePanel.autoHide for the panel it holds, ignoring the event
 * itself.
 */
package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DockActionListener implements ActionListener {
  private DockablePanel owner;

  DockActionListener(DockablePanel owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent event) {
    DockablePanel.autoHide(this.owner);
  }
}
