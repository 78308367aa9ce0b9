/*
 * Forwards every action event it receives to SettingsDialog.onEmailToggled, passing along the
 * dialog given at construction.
 */
package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OptionActionListener implements ActionListener {
    private SettingsDialog owner;

    OptionActionListener(SettingsDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        SettingsDialog.onEmailToggled(owner, e);
    }
}
