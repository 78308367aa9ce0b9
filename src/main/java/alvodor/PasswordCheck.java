package alvodor;

import java.awt.Component;

import javax.swing.JOptionPane;

// Change Password of User Preferences: the old password must be the one of this login, the new one typed twice
final class PasswordCheck
{
    static boolean verify(Component parent, String user, String oldPassword, String newPassword, String confirmPassword, String loginPassword)
    {
        if(!oldPassword.equals(loginPassword))
        {
            SysUtil.showMessage(parent, "The old password of " + user + " is not correct.", "Message", JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        if(!newPassword.equals(confirmPassword))
        {
            SysUtil.showMessage(parent, "The entered Confirm password is not same as entered Password.", "Message", JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        return true;
    }
}
