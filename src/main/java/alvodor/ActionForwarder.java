/*
 * Relays each action event to the static SettingsDialog.onIpv6Toggled, passing along the dialog
 * this forwarder was constructed with.
 */
package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionForwarder implements ActionListener
{
    private SettingsDialog dialog;
    
    ActionForwarder(final SettingsDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        SettingsDialog.onIpv6Toggled(this.dialog, actionEvent);
    }
}
