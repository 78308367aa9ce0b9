/*
 * Logout button handler; delegates to LoginFrame.logout, which may ask for confirmation before
 * disconnecting.
 */
package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LogoutListener implements ActionListener
{
    private LoginFrame dlg;
    
    LogoutListener(final LoginFrame dlg) {
        this.dlg = dlg;
    }
    
    public final void actionPerformed(final ActionEvent actionEvent) {
        this.dlg.logout();
    }
}
