/*
 * Forwards every action event it receives to SettingsDialog.exportLogClicked, passing along the
 * dialog given at construction.
 */
package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ImageActionListener implements ActionListener {
    private SettingsDialog owner;

    ImageActionListener(SettingsDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        SettingsDialog.exportLogClicked(owner, e);
    }
}
