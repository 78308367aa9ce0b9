package alvodor;

import static org.junit.Assert.assertSame;

import javax.swing.JButton;

import org.junit.Test;

public class AdminUtilityLoginTest {

    @Test
    public void loginWindowOpensAdminUtilityWhoseViewerAndLogoutLinksWork() throws Exception {
        StandInClient.startDevice();
        ClientFrame.settings.setPort("" + StandInClient.port);
        ClientFrame.main(new String[0]);
        StandInClient.waitFor("the login window", () -> ClientFrame.loginFrame != null && ClientFrame.loginFrame.isShowing());
        LoginFrame login = ClientFrame.loginFrame;
        StandInClient.onEdt(() -> login.hostCombo.getEditor().setItem("127.0.0.1"));
        StandInClient.click(login.loginButton);
        LoginDialog dialog = StandInClient.waitForShowing(LoginDialog.class, d -> true);
        StandInClient.onEdt(() -> {
            dialog.userField.setText(StandInClient.USER);
            dialog.passwordField.setText(StandInClient.PASSWORD);
            dialog.getRootPane().getDefaultButton().doClick();
        });
        StandInClient.click(StandInClient.waitForShowing(JButton.class, b -> b.getText().equals("Admin Utility") && b.isEnabled()));
        SettingsDialog settings = StandInClient.waitForShowing(SettingsDialog.class, d -> true);
        assertSame(login, settings.getParent());
        AdminUtilityTest.fire(settings, "viewerIcon!click");
        StandInClient.waitFor("the remote view", () -> ClientFrame.instance.isShowing() && !login.isShowing());

        StandInClient.click(AdminUtilityTest.toolbarEntry());
        AdminUtilityTest.fire(StandInClient.waitForShowing(SettingsDialog.class, d -> true), "logoutIcon!click");
        StandInClient.waitFor("the login window after logout", () -> login.isShowing() && StandInClient.device.users().isEmpty());
    }
}
