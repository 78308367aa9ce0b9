package alvodor;

import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.KvmDevice;

public class ExitMacroTest {
    static KvmDevice device;
    static LoginFrame frame;

    @BeforeClass
    public static void login() throws Exception {
        device = StandInClient.startDevice();
        ClientFrame.settings.setPort("" + StandInClient.port);
        ClientFrame.main(new String[0]);
        StandInClient.waitFor("the login window", () -> ClientFrame.loginFrame != null && ClientFrame.loginFrame.isShowing());
        frame = ClientFrame.loginFrame;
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

    @Test
    public void exitMacroChosenInTheLoginWindowIsTypedAtLogout() throws Exception {
        Macro bye = new Macro("Bye");
        for (int code : new int[] {KeyEvent.VK_B, KeyEvent.VK_Y, KeyEvent.VK_E}) {
            for (int action : new int[] {HotkeyManager.KEY_PRESSED_EVENT, HotkeyManager.KEY_RELEASED_EVENT}) {
                LayoutBox step = new LayoutBox();
                step.top = code;
                step.width = KeyEvent.KEY_LOCATION_STANDARD;
                step.height = action;
                bye.conditions.add(step);
            }
        }
        HotkeyManager.getInstance().getLoadedMacros().add(bye);
        byte[] macros = new byte[4096];
        ClientFrame.connection.sendCutText(macros, 0, HotkeyManager.getInstance().saveEntries(macros));
        StandInClient.waitFor("the system macro at the device", () -> device.macros.names().contains("Bye"));

        StandInClient.click(StandInClient.waitForShowing(JButton.class, b -> b.getText().equals("Exit Macro") && b.isEnabled()));
        ExitMacroDialog dialog = StandInClient.waitForShowing(ExitMacroDialog.class, d -> true);
        JComboBox names = StandInClient.waitForShowing(JComboBox.class, c -> c.getItemCount() == 2);
        assertEquals("None", names.getSelectedItem());
        StandInClient.onEdt(() -> {
            names.setSelectedItem("Bye");
            StandInClient.find(dialog, AbstractButton.class, "OK").doClick();
        });
        StandInClient.waitFor("the exit macro chosen at the device", () -> device.macros.exitMacro().equals("Bye"));

        StandInClient.click(frame.getLogoutButton());
        StandInClient.waitFor("the exit macro typed at logout", () -> device.typedText().endsWith("bye"));
    }
}
