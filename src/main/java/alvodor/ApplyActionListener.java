package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplyActionListener implements ActionListener {
  private SettingsDialog owner;

  ApplyActionListener(SettingsDialog owner) { this.owner = owner; }

  public final void actionPerformed(ActionEvent e) {
    SettingsDialog.onIpv6ManualSelected(owner, e);
  }
}
