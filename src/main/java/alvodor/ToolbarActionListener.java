/*
 * Forwards every action event it receives to SettingsDialog.openTelnet, passing along the dialog
 * given at construction.
 */
package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToolbarActionListener implements ActionListener {
    private SettingsDialog owner;

    ToolbarActionListener(SettingsDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        SettingsDialog.openTelnet(owner, e);
    }
}
