/*
 * Requests a full update from its RfbConnection, but only while the ClientFrame instance's
 * connection reports connected and the frame is visible.
 */
package alvodor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ToggleMenuAction extends AbstractAction {
  private RfbConnection owner;

  ToggleMenuAction(RfbConnection owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent event) {
    if (ClientFrame.getInstance().connection.connected && ClientFrame.getInstance().isVisible()) {
      this.owner.requestFullUpdate();
    }

  }
}
