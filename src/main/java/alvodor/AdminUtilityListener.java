/*
 * Handles the Admin Utility button of the login frame by sending a sync request over the shared
 * static client connection.
 */
package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AdminUtilityListener implements ActionListener
{
    private LoginFrame dlg;
    
    AdminUtilityListener(final LoginFrame dlg) {
        this.dlg = dlg;
    }
    
    public final void actionPerformed(final ActionEvent actionEvent) {
        ClientFrame.connection.sendSyncRequest();
    }
}
