/*
 * Passes each action event, together with its SettingsDialog, to the static
 * SettingsDialog.onIpv6ManualDnsSelected handler, adding no logic of its own.
 */
package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SettingsDialogActionRelay implements ActionListener {
  private SettingsDialog owner;

  SettingsDialogActionRelay(SettingsDialog owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent event) {
    SettingsDialog.onIpv6ManualDnsSelected(this.owner, event);
  }
}
