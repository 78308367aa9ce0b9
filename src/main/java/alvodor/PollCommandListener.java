/*
 * On each action event, sends through the owning RfbConnection a message of type 14 with a single
 * payload byte of -1. Any exception stops that connection's keepAliveTimer, so sending ends after
 * the first failure.
 */
package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PollCommandListener implements ActionListener {
  private RfbConnection owner;

  PollCommandListener(RfbConnection owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent event) {
    byte[] payload;
    (payload = new byte[1])[0] = -1;

    try {
      this.owner.sendUnicodeMessage(14, payload, 1, "");
    } catch (Exception e) {
      this.owner.keepAliveTimer.stop();
    }

  }
}
