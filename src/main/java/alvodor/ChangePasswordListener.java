/*
 * Runs the change-password flow. It opens a ChangePasswordDialog seeded with the connection's
 * username and device status. Only when showDialog returns true does it send the new password as
 * text over the connection and report the outcome in a message box.
 */
package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class ChangePasswordListener implements ActionListener
{
    private LoginFrame dlg;
    
    ChangePasswordListener(final LoginFrame dlg) {
        this.dlg = dlg;
    }
    
    public final void actionPerformed(final ActionEvent actionEvent) {
        final ChangePasswordDialog changePasswordDialog;
        if ((changePasswordDialog = new ChangePasswordDialog(this.dlg, true, ClientFrame.getInstance().connection.username, ClientFrame.getInstance().deviceStatus)).showDialog()) {
            // The success message appears only if sendText returns normally; any exception it
            // throws is reported as a failed change instead.
            try {
                ClientFrame.getInstance().connection.sendText(changePasswordDialog.getNewPassword());
                SysUtil.showMessage(this.dlg, "Password changed successfully", "Message", JOptionPane.INFORMATION_MESSAGE);
            }
            catch (Exception ex) {
                SysUtil.showMessage(this.dlg, "Changed password failed", "Message", JOptionPane.INFORMATION_MESSAGE);
            }
        }
    }
}
