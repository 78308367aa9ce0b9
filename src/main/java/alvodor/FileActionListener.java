/*
 * Forwards every action event it receives to SettingsDialog.clearLogClicked, passing along the
 * dialog given at construction.
 */
package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FileActionListener implements ActionListener {
    private SettingsDialog owner;

    FileActionListener(SettingsDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        SettingsDialog.clearLogClicked(owner, e);
    }
}
