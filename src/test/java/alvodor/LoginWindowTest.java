package alvodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.KvmDevice;

public class LoginWindowTest {
    static LoginFrame frame;

    @BeforeClass
    public static void openLoginWindow() throws Exception {
        KvmDevice device = StandInClient.startDevice();
        System.setProperty("alvodor.discoveryPort", "" + device.startDiscovery(0));
        ClientFrame.settings.setPort("" + StandInClient.port);
        ClientFrame.main(new String[0]);
        StandInClient.waitFor("the login window", () -> ClientFrame.loginFrame != null && ClientFrame.loginFrame.isShowing());
        frame = ClientFrame.loginFrame;
    }

    @Test
    public void discoveryListsTheDeviceAndSelectingItFillsHostAndPort() throws Exception {
        JTable table = StandInClient.waitForShowing(JTable.class, t -> t.getRowCount() > 0);
        assertEquals("KVM Stand-in", table.getValueAt(0, 0));
        StandInClient.onEdt(() -> {
            frame.hostCombo.getEditor().setItem("");
            frame.portField.setText("1");
            table.clearSelection();
            table.setRowSelectionInterval(0, 0);
        });
        assertEquals("127.0.0.1", frame.hostCombo.getEditor().getItem());
        assertEquals("" + StandInClient.port, frame.portField.getText());
    }

    @Test
    public void wrongPasswordAsksAgainAndRemoteViewShowsTheScreen() throws Exception {
        login(false, "wrong");
        JOptionPane fail = StandInClient.waitForShowing(JOptionPane.class, p -> true);
        assertEquals("Login Fail. Please try again.", fail.getMessage());
        StandInClient.onEdt(() -> fail.setValue(JOptionPane.OK_OPTION));
        answerLogin(StandInClient.PASSWORD);
        StandInClient.waitFor("the login", () -> frame.loggedIn);
        assertTrue(ClientFrame.settings.getServerList().contains("127.0.0.1"));
        StandInClient.click(frame.getRemoteViewButton());
        StandInClient.waitFor("the session window", () -> ClientFrame.instance != null && ClientFrame.instance.isShowing());
        StandInClient.waitFor("the device's screen", () -> StandInClient.meanDifference() < 8);
        ClientFrame session = ClientFrame.instance;
        StandInClient.onEdt(() -> session.dispatchEvent(new WindowEvent(session, WindowEvent.WINDOW_CLOSING)));
        assertTrue(frame.isShowing());
        logout();
    }

    @Test
    public void changedPasswordIsTheOneForTheNextLogin() throws Exception {
        login(true, StandInClient.PASSWORD);
        changePassword("secret");
        logout();
        login(true, "secret");
        changePassword(StandInClient.PASSWORD);
        logout();
    }

    /** Starts a login with the Login button or with Enter in the server list and answers the password prompt. */
    private static void login(boolean enter, String password) throws Exception {
        StandInClient.onEdt(() -> frame.hostCombo.getEditor().setItem("127.0.0.1"));
        if (enter) {
            JTable table = StandInClient.waitForShowing(JTable.class, t -> true);
            EventQueue.invokeLater(() -> table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n')));
        } else {
            StandInClient.click(frame.loginButton);
        }
        answerLogin(password);
    }

    private static void answerLogin(String password) throws Exception {
        LoginDialog dialog = StandInClient.waitForShowing(LoginDialog.class, d -> true);
        StandInClient.onEdt(() -> {
            dialog.userField.setText(StandInClient.USER);
            dialog.passwordField.setText(password);
            dialog.getRootPane().getDefaultButton().doClick();
        });
    }

    private static void changePassword(String password) throws Exception {
        StandInClient.waitFor("the login", () -> frame.loggedIn);
        StandInClient.click(StandInClient.waitForShowing(JButton.class, b -> b.getText().equals("Change Password") && b.isEnabled()));
        ChangePasswordDialog dialog = StandInClient.waitForShowing(ChangePasswordDialog.class, d -> true);
        StandInClient.onEdt(() -> {
            dialog.newField.setText(password);
            dialog.confirmField.setText(password);
            dialog.getRootPane().getDefaultButton().doClick();
        });
        JOptionPane done = StandInClient.waitForShowing(JOptionPane.class, p -> true);
        assertEquals("Password changed successfully", done.getMessage());
        StandInClient.onEdt(() -> done.setValue(JOptionPane.OK_OPTION));
    }

    private static void logout() throws Exception {
        StandInClient.click(frame.getLogoutButton());
        StandInClient.waitFor("the logout at the device", () -> StandInClient.device.users().isEmpty() && !frame.loggedIn);
    }
}
