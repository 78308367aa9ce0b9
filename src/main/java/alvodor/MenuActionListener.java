/*
 * Forwards every action event it receives to SettingsDialog.keyTypeSelected, passing along the
 * dialog given at construction.
 */
package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MenuActionListener implements ActionListener {
    private SettingsDialog owner;

    MenuActionListener(SettingsDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        SettingsDialog.keyTypeSelected(owner, e);
    }
}
