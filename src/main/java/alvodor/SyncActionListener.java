/*
 * Forwards every action event it receives to SettingsDialog.onSmtpAuthToggled, passing along the
 * dialog given at construction.
 */
package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SyncActionListener implements ActionListener {
    private SettingsDialog owner;

    SyncActionListener(SettingsDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        SettingsDialog.onSmtpAuthToggled(owner, e);
    }
}
