package alvodor;

import static alvodor.AdminUtilityTest.field;
import static alvodor.AdminUtilityTest.fire;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Calendar;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.Test;

import com.toedter.calendar.JCalendar;

/** Each page of the Admin Utility against the stand-in: what it saves comes back when the Admin Utility opens again. */
public class AdminPagesTest {

    @BeforeClass
    public static void login() throws Exception {
        StandInClient.startDevice();
        StandInClient.connect();
    }

    /** Opens the Admin Utility from the toolbar on the page. */
    static SettingsDialog open(String page) throws Exception {
        SettingsDialog old = ClientFrame.instance.session;
        StandInClient.click(AdminUtilityTest.toolbarEntry());
        StandInClient.waitFor("the Admin Utility", () -> ClientFrame.instance.session != old && ClientFrame.instance.session.isShowing());
        SettingsDialog d = ClientFrame.instance.session;
        StandInClient.onEdt(() -> AdminUtilityTest.select(d, page));
        return d;
    }

    @SuppressWarnings("unchecked")
    static <T> T get(SettingsDialog d, String name) throws Exception {
        return (T) field(d, name);
    }

    /** Sets the text fields of the dialog, "name=text" each. */
    static void type(SettingsDialog d, String... fields) throws Exception {
        for (String f : fields) {
            JTextComponent c = get(d, f.substring(0, f.indexOf('=')));
            StandInClient.onEdt(() -> c.setText(f.substring(f.indexOf('=') + 1)));
        }
    }

    static <T> T onEdt(Callable<T> task) throws Exception {
        return StandInClient.onEdt(task);
    }

    @Test
    public void aChangedNetworkSettingAndANewUserSurviveReopening() throws Exception {
        SettingsDialog d = open("Network");
        IpAddressField address = get(d, "ipAddressField");
        fire(d, "ipv4FixedRadio");
        StandInClient.onEdt(() -> address.setAddress(new byte[] {10, 0, 0, 7}));
        assertTrue(fire(d, "saveNetworkButton").endsWith("device=put "));
        StandInClient.onEdt(() -> AdminUtilityTest.select(d, "User Management"));
        type(d, "userNameField=operator", "userPasswordField=secret", "confirmPasswordField=secret", "descriptionField=night shift");
        fire(d, "userRadio");
        assertTrue(fire(d, "addUserButton").contains("userList=+-1/2"));
        assertTrue(fire(d, "viewerLabel!click").contains("device=put"));

        SettingsDialog again = open("Network");
        assertEquals("10.0.0.7", onEdt(() -> SysUtil.formatIpv4(((IpAddressField) get(again, "ipAddressField")).getAddress(), 0)));
        ListEntry2 user = (ListEntry2) again.config.users.get(1);
        assertEquals("operator secret night shift " + 203, user.getName() + " " + user.getLabel() + " " + user.getDescription() + " " + user.getSequence());
        fire(again, "viewerLabel!click");
    }

    @Test
    public void invalidInputIsRefusedAndNothingIsSent() throws Exception {
        SettingsDialog d = open("Network");
        type(d, "httpPortField=" + StandInClient.port);
        assertTrue(fire(d, "saveNetworkButton").endsWith("different_servers. device="));
        type(d, "httpPortField=80", "transferRateField=3");
        assertTrue(fire(d, "saveNetworkButton").endsWith("between_4_and_99999. device="));
        StandInClient.onEdt(() -> AdminUtilityTest.select(d, "User Management"));
        type(d, "userNameField=abc", "userPasswordField=x", "confirmPasswordField=x");
        assertTrue(fire(d, "addUserButton").contains("User_name_is_too_short"));
        type(d, "userNameField=abcd", "confirmPasswordField=y");
        assertTrue(fire(d, "addUserButton").contains("Confirm_password_is_not_same"));
        StandInClient.onEdt(() -> AdminUtilityTest.select(d, "Console Management"));
        fire(d, "serialPortEnableCheck");
        type(d, "suspendCharField=");
        assertTrue(fire(d, "saveConsoleButton").contains("Only_a-z"));
        assertFalse(fire(d, "viewerLabel!click").contains("put"));
    }

    @Test
    public void changePasswordChecksTheOldOneAndTheConfirmation() throws Exception {
        SettingsDialog d = open("User Preferences");
        type(d, "oldPasswordField=wrong", "newPasswordField=changed", "confirmNewPasswordField=changed");
        assertTrue(fire(d, "changePasswordButton").endsWith("old_password_of_admin_is_not_correct. device="));
        type(d, "oldPasswordField=" + StandInClient.PASSWORD, "confirmNewPasswordField=other");
        assertTrue(fire(d, "changePasswordButton").endsWith("Confirm_password_is_not_same_as_entered_Password. device="));
        type(d, "confirmNewPasswordField=changed");
        assertTrue(fire(d, "changePasswordButton").endsWith("device=put "));
        fire(d, "viewerLabel!click");
        SettingsDialog again = open("User Preferences");
        assertEquals("changed", ((ListEntry2) again.config.users.get(0)).getLabel());
        fire(again, "viewerLabel!click");
    }
}
