package alvodor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.awt.EventQueue;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.Test;

public class AdminUtilityLoginTest {

    @Test
    public void loginWindowOpensAdminUtilityWhoseViewerAndLogoutLinksWork() throws Exception {
        StandInClient.startDevice();
        ClientFrame.main(new String[0]);
        StandInClient.waitFor("the login window", () -> ClientFrame.loginFrame != null && ClientFrame.loginFrame.isShowing());
        LoginFrame login = ClientFrame.loginFrame;
        StandInClient.onEdt(() -> {
            login.hostCombo.getEditor().setItem("127.0.0.1");
            login.portField.setText("" + StandInClient.port);
            EventQueue.invokeLater(login.loginButton::doClick);
        });
        StandInClient.waitFor("the login dialog", () -> showing(LoginDialog.class) != null);
        StandInClient.onEdt(() -> {
            LoginDialog dialog = showing(LoginDialog.class);
            AdminUtilityTest.find(dialog, JTextField.class).setText(StandInClient.USER);
            AdminUtilityTest.find(dialog, JPasswordField.class).setText(StandInClient.PASSWORD);
            dialog.getRootPane().getDefaultButton().doClick();
        });
        StandInClient.waitFor("the login", () -> login.loggedIn);

        JButton admin = (JButton) AdminUtilityTest.field(login, "adminButton");
        EventQueue.invokeLater(admin::doClick);
        StandInClient.waitFor("the Admin Utility", () -> showing(SettingsDialog.class) != null);
        SettingsDialog settings = showing(SettingsDialog.class);
        assertSame(login, settings.getParent());
        AdminUtilityTest.fire(settings, "viewerIcon!click");
        StandInClient.waitFor("the remote view", () -> ClientFrame.instance.isShowing() && !login.isShowing());

        StandInClient.onEdt(() -> ClientFrame.instance.actionPerformed(new java.awt.event.ActionEvent(this, 0, "AdminUtility")));
        StandInClient.waitFor("the Admin Utility", () -> showing(SettingsDialog.class) != null);
        AdminUtilityTest.fire(showing(SettingsDialog.class), "logoutIcon!click");
        StandInClient.waitFor("the login window after logout", () -> login.isShowing() && !login.loggedIn);
        assertFalse(ClientFrame.instance.isShowing());
    }

    static <T extends Window> T showing(Class<T> type) {
        for (Window w : Window.getWindows()) {
            if (type.isInstance(w) && w.isShowing()) {
                return type.cast(w);
            }
        }
        return null;
    }
}
