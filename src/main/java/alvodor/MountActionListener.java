/*
 * Forwards every action event it receives to SettingsDialog.onServerOneToggled, passing along the
 * dialog given at construction.
 */
package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MountActionListener implements ActionListener {
    private SettingsDialog owner;

    MountActionListener(SettingsDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        SettingsDialog.onServerOneToggled(owner, e);
    }
}
