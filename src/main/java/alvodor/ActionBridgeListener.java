/*
 * Forwards each action event, together with the stored settings dialog, to the static handler
 * SettingsDialog.onIpv6AutoDnsSelected.
 */
package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionBridgeListener implements ActionListener
{
    private SettingsDialog dlg;
    
    ActionBridgeListener(final SettingsDialog dlg) {
        this.dlg = dlg;
    }
    
    public final void actionPerformed(final ActionEvent actionEvent) {
        SettingsDialog.onIpv6AutoDnsSelected(this.dlg, actionEvent);
    }
}
