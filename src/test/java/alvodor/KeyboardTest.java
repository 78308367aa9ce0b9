package alvodor;

import static java.awt.event.KeyEvent.KEY_LOCATION_LEFT;
import static java.awt.event.KeyEvent.KEY_LOCATION_NUMPAD;
import static java.awt.event.KeyEvent.KEY_LOCATION_RIGHT;
import static java.awt.event.KeyEvent.KEY_LOCATION_STANDARD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.KvmDevice;

public class KeyboardTest {
    static KvmDevice device;
    static ClientFrame frame;

    @BeforeClass
    public static void login() throws Exception {
        device = StandInClient.startDevice();
        frame = StandInClient.connect();
    }

    @Test
    public void shiftRightHandModifiersKeypadKeysAndTheSubstituteAltArriveAsTheirHidCodes() throws Exception {
        assertNull(ClientFrame.getKeyHook());
        key(true, KeyEvent.VK_SHIFT, KEY_LOCATION_LEFT);
        stroke(KeyEvent.VK_A, KEY_LOCATION_STANDARD);
        key(false, KeyEvent.VK_SHIFT, KEY_LOCATION_LEFT);
        key(true, KeyEvent.VK_CONTROL, KEY_LOCATION_RIGHT);
        stroke(KeyEvent.VK_C, KEY_LOCATION_STANDARD);
        key(false, KeyEvent.VK_CONTROL, KEY_LOCATION_RIGHT);
        key(true, KeyEvent.VK_ALT, KEY_LOCATION_RIGHT);
        key(false, KeyEvent.VK_ALT, KEY_LOCATION_RIGHT);
        stroke(KeyEvent.VK_ENTER, KEY_LOCATION_NUMPAD);
        stroke(KeyEvent.VK_END, KEY_LOCATION_NUMPAD);
        stroke(KeyEvent.VK_F12, KEY_LOCATION_STANDARD);
        waitForKeys("mods 0x02", "press 4", "release 4", "mods 0x00", "mods 0x10", "press 6", "release 6", "mods 0x00",
            "mods 0x40", "mods 0x00", "press 88", "release 88", "press 89", "release 89", "mods 0x04", "mods 0x00");
    }

    @Test
    public void ctrlAltDelAndCapsLockFromTheToolbarAndTheReportedLedShows() throws Exception {
        StandInClient.click(StandInClient.find(frame.toolbar.expandedPanel, AbstractButton.class, "CADCmd"));
        waitForKeys("mods 0x01", "mods 0x05", "press 76", "mods 0x04", "mods 0x00", "release 76");
        AbstractButton caps = StandInClient.find(frame.toolbar.expandedPanel, AbstractButton.class, "CapsLock");
        VirtualKeyboard keyboard = frame.keyboardManager.getImeWindow().keyboardPanel;
        for (String state : new String[] {"On", "Off"}) {
            StandInClient.onEdt(() -> caps.doClick());
            boolean on = state.equals("On");
            StandInClient.waitFor("Caps Lock " + state, () -> ("CapsLock " + state).equals(caps.getToolTipText())
                && keyboard.keyShapes[86].label.isVisible() == on);
            assertEquals(on, (device.leds() & 1) != 0);
        }
    }

    @Test
    public void hotkeySetWithTheRightCtrlFiresOnlyWithTheRightCtrl() throws Exception {
        StandInClient.onEdt(() -> frame.actionPerformed(new ActionEvent(frame, 0, "Macro")));
        MacroDialog dialog = StandInClient.waitForShowing(MacroDialog.class, d -> true);
        StandInClient.onEdt(() -> {
            dialog.macroTable.setRowSelectionInterval(5, 5);
            StandInClient.find(dialog, AbstractButton.class, "SetHK").doClick();
            for (int[] k : new int[][] {{1, KeyEvent.VK_CONTROL}, {1, KeyEvent.VK_F9}, {0, KeyEvent.VK_F9}, {0, KeyEvent.VK_CONTROL}}) {
                KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent(dialog.macroTable, new KeyEvent(dialog.macroTable,
                    k[0] == 1 ? KeyEvent.KEY_PRESSED : KeyEvent.KEY_RELEASED, 0, 0, k[1], KeyEvent.CHAR_UNDEFINED,
                    k[1] == KeyEvent.VK_CONTROL ? KEY_LOCATION_RIGHT : KEY_LOCATION_STANDARD));
            }
            StandInClient.find(dialog, AbstractButton.class, "Save").doClick();
            dialog.tableModel.setValueAt(Boolean.TRUE, 5, 1);
            dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
        });
        assertEquals("CtrlF9", dialog.tableModel.getValueAt(5, 3));
        int mode = ClientFrame.settings.getCursorMode();
        key(true, KeyEvent.VK_CONTROL, KEY_LOCATION_LEFT);
        stroke(KeyEvent.VK_F9, KEY_LOCATION_STANDARD);
        key(false, KeyEvent.VK_CONTROL, KEY_LOCATION_LEFT);
        waitForKeys("mods 0x01", "press 66", "release 66", "mods 0x00");
        assertEquals(mode, ClientFrame.settings.getCursorMode());
        int sent = keys(false).size();
        key(true, KeyEvent.VK_CONTROL, KEY_LOCATION_RIGHT);
        stroke(KeyEvent.VK_F9, KEY_LOCATION_STANDARD);
        key(false, KeyEvent.VK_CONTROL, KEY_LOCATION_RIGHT);
        StandInClient.waitFor("the Show/Hide Local Cursor hotkey", () -> ClientFrame.settings.getCursorMode() != mode);
        assertEquals(sent, keys(false).size());
    }

    @Test
    public void onScreenKeyClicksArriveAndPhysicalKeysShowOnIt() throws Exception {
        OnScreenKeyboardDialog ime = frame.keyboardManager.getImeWindow();
        StandInClient.onEdt(() -> frame.actionPerformed(new ActionEvent(frame, 0, "SoftkeyCmd")));
        StandInClient.waitFor("the on-screen keyboard", ime::isShowing);
        VirtualKeyboard keyboard = ime.keyboardPanel;
        for (int i : new int[] {54, 33, 54, 111}) {
            click(keyboard, keyboard.keyShapes[i].bounds);
        }
        waitForKeys("mods 0x20", "press 11", "release 11", "mods 0x00", "mods 0x01", "mods 0x05", "press 76");
        key(true, KeyEvent.VK_Q, KEY_LOCATION_STANDARD);
        assertTrue(keyboard.keyLabel.isVisible());
        assertEquals(keyboard.keyShapes[15].bounds, keyboard.keyLabel.getBounds());
        key(false, KeyEvent.VK_Q, KEY_LOCATION_STANDARD);
        assertFalse(keyboard.keyLabel.isVisible());
        Rectangle w = keyboard.keyShapes[16].bounds;
        click(keyboard, new Point((int) w.getCenterX(), (int) w.getCenterY()), new Point(-10, -10));
        waitForKeys("press 26", "release 26");
        assertFalse(keyboard.keyLabel.isVisible());
    }

    @Test
    public void losingFocusReleasesTheHeldKeys() throws Exception {
        StandInClient.onEdt(() -> {
            frame.keyboardManager.getImeWindow().setVisible(false);
            frame.toFront();
            frame.display.requestFocus();
        });
        StandInClient.waitFor("the session window active", frame::isActive);
        key(true, KeyEvent.VK_CONTROL, KEY_LOCATION_RIGHT);
        JFrame other = StandInClient.onEdt(() -> {
            JFrame f = new JFrame("other");
            f.setBounds(700, 600, 200, 100);
            f.setVisible(true);
            return f;
        });
        try {
            waitForKeys("mods 0x10", "release all");
        } finally {
            StandInClient.onEdt(() -> other.dispose());
            key(false, KeyEvent.VK_CONTROL, KEY_LOCATION_RIGHT);
        }
    }

    private static void key(boolean press, int code, int location) throws Exception {
        StandInClient.onEdt(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent(frame.display, new KeyEvent(frame.display,
            press ? KeyEvent.KEY_PRESSED : KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED, location)));
    }

    private static void stroke(int code, int location) throws Exception {
        key(true, code, location);
        key(false, code, location);
    }

    /** A mouse press and release in the middle of the area, as a click on the on-screen keyboard. */
    private static void click(VirtualKeyboard keyboard, Rectangle area) throws Exception {
        Point p = new Point((int) area.getCenterX(), (int) area.getCenterY());
        click(keyboard, p, p);
    }

    /** A mouse press at one point of the on-screen keyboard and its release at another. */
    private static void click(VirtualKeyboard keyboard, Point press, Point release) throws Exception {
        StandInClient.onEdt(() -> {
            keyboard.dispatchEvent(new MouseEvent(keyboard, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, press.x, press.y, 1, false,
                MouseEvent.BUTTON1));
            keyboard.dispatchEvent(new MouseEvent(keyboard, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, release.x, release.y, 1,
                false, MouseEvent.BUTTON1));
        });
    }

    /** The keys the device got; without "release all", which the focus check may send between them when a dialog comes and goes. */
    private static List<String> keys(boolean all) {
        List<String> log = device.keyLog();
        log.removeIf(k -> !all && k.equals("release all"));
        return log;
    }

    private static void waitForKeys(String... keys) throws InterruptedException {
        boolean all = Arrays.asList(keys).contains("release all");
        StandInClient.waitFor(Arrays.toString(keys) + " at the device",
            () -> Collections.indexOfSubList(keys(all), Arrays.asList(keys)) >= 0);
    }
}
