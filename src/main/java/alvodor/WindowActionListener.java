/*
 * Forwards every action event it receives to SettingsDialog.openPon, passing along the dialog
 * given at construction.
 */
package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WindowActionListener implements ActionListener {
    private SettingsDialog owner;

    WindowActionListener(SettingsDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        SettingsDialog.openPon(owner, e);
    }
}
