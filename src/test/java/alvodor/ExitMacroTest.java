package alvodor;

import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.KvmDevice;

/** The exit macro is chosen among the device's system macros "Bye" and "Hi", in the login window and in the Admin Utility. */
public class ExitMacroTest {
    static KvmDevice device;
    static LoginFrame frame;

    @BeforeClass
    public static void openLoginWindow() throws Exception {
        device = StandInClient.startDevice();
        ClientFrame.settings.setPort("" + StandInClient.port);
        ClientFrame.main(new String[0]);
        StandInClient.waitFor("the login window", () -> ClientFrame.loginFrame != null && ClientFrame.loginFrame.isShowing());
        frame = ClientFrame.loginFrame;
        login();
        for (String name : new String[] {"Bye", "Hi"}) {
            Macro macro = new Macro(name);
            for (char c : name.toUpperCase().toCharArray()) {
                for (int action : new int[] {HotkeyManager.KEY_PRESSED_EVENT, HotkeyManager.KEY_RELEASED_EVENT}) {
                    LayoutBox step = new LayoutBox();
                    step.top = c;
                    step.width = KeyEvent.KEY_LOCATION_STANDARD;
                    step.height = action;
                    macro.conditions.add(step);
                }
            }
            HotkeyManager.getInstance().getLoadedMacros().add(macro);
        }
        byte[] macros = new byte[4096];
        ClientFrame.connection.sendCutText(macros, 0, HotkeyManager.getInstance().saveEntries(macros));
        StandInClient.waitFor("the system macros at the device", () -> device.macros.names().size() == 2);
    }

    @Test
    public void exitMacroChosenInTheLoginWindowIsTypedAtLogout() throws Exception {
        login();
        StandInClient.click(StandInClient.waitForShowing(JButton.class, b -> b.getText().equals("Exit Macro") && b.isEnabled()));
        ExitMacroDialog dialog = StandInClient.waitForShowing(ExitMacroDialog.class, d -> true);
        JComboBox names = StandInClient.waitForShowing(JComboBox.class, c -> c.getItemCount() == 3);
        assertEquals(device.macros.exitMacro().isEmpty() ? "None" : device.macros.exitMacro(), names.getSelectedItem());
        StandInClient.onEdt(() -> {
            names.setSelectedItem("Bye");
            StandInClient.find(dialog, AbstractButton.class, "OK").doClick();
        });
        StandInClient.waitFor("the exit macro chosen at the device", () -> device.macros.exitMacro().equals("Bye"));
        StandInClient.click(frame.getLogoutButton());
        StandInClient.waitFor("the exit macro typed at logout", () -> device.typedText().endsWith("bye"));
    }

    @Test
    public void exitMacroChosenOnTheAdminUtilitysRemoteConsolePage() throws Exception {
        login();
        StandInClient.click(StandInClient.waitForShowing(JButton.class, b -> b.getText().equals("Admin Utility") && b.isEnabled()));
        StandInClient.waitFor("the Admin Utility", () -> ClientFrame.instance.session != null && ClientFrame.instance.session.isShowing());
        SettingsDialog settings = ClientFrame.instance.session;
        StandInClient.onEdt(() -> AdminUtilityTest.select(settings, "Remote Console"));
        assertEquals(3, settings.exitMacroCombo.getItemCount());
        StandInClient.onEdt(() -> settings.exitMacroCombo.setSelectedItem("Hi"));
        StandInClient.click(StandInClient.waitForShowing(JButton.class, b -> b.getText().equals("Save")));
        StandInClient.waitFor("the exit macro chosen at the device", () -> device.macros.exitMacro().equals("Hi"));
        StandInClient.onEdt(() -> settings.dispatchEvent(new WindowEvent(settings, WindowEvent.WINDOW_CLOSING)));
    }

    private static void login() throws Exception {
        if (frame.loggedIn) {
            return;
        }
        StandInClient.onEdt(() -> frame.hostCombo.getEditor().setItem("127.0.0.1"));
        StandInClient.click(frame.loginButton);
        LoginDialog dialog = StandInClient.waitForShowing(LoginDialog.class, d -> true);
        StandInClient.onEdt(() -> {
            dialog.userField.setText(StandInClient.USER);
            dialog.passwordField.setText(StandInClient.PASSWORD);
            dialog.getRootPane().getDefaultButton().doClick();
        });
        StandInClient.waitFor("the login", () -> frame.loggedIn);
    }
}
