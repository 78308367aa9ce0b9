package alvodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.security.Permission;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JLabel;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The session window, its toolbar and About; the last test exits. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SessionWindowTest {
    static volatile boolean exitCalled;

    @BeforeClass
    public static void login() throws Exception {
        Preferences prefs = StandInClient.prefs();
        prefs.clear();
        prefs.putInt("FrameX", 30);
        prefs.putInt("FrameY", 20);
        prefs.putInt("FrameW", 1024);
        prefs.putInt("FrameH", 768);
        prefs.putInt("DockPos", 2);
        prefs.putBoolean("menuOsd", false);
        StandInClient.startDevice();
        StandInClient.connect();
    }

    @Test
    public void aboutShowsModelVersionAndCopyright() throws Exception {
        JButton about = StandInClient.find(ClientFrame.instance.toolbar.expandedPanel, JButton.class, "About");
        StandInClient.click(about);
        AboutDialog dialog = StandInClient.waitForShowing(AboutDialog.class, d -> true);
        JLabel title = StandInClient.find(dialog, JLabel.class, AppConfig.modelName + " JavaClient Version V1.0.100");
        assertTrue(title.getPreferredSize().width <= title.getWidth());
        assertTrue(StandInClient.find(dialog, JLabel.class, AppConfig.copyright) != null);
        JButton ok = StandInClient.find(dialog, JButton.class, "Ok");
        StandInClient.onEdt(() -> ok.dispatchEvent(new KeyEvent(ok, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED)));
        StandInClient.waitFor("About closed by Esc", () -> !dialog.isShowing());
    }

    @Test
    public void sessionWindowComesBackWhereItWasLeft() throws Exception {
        ClientFrame frame = ClientFrame.instance;
        ControlToolbar toolbar = frame.toolbar;
        StandInClient.waitFor("the saved place", () -> frame.getLocation().equals(new Point(30, 20)));
        assertEquals("127.0.0.1 - JavaClient", frame.getTitle());
        assertEquals("127.0.0.1/1024x768@60/1", toolbar.modeLabel.getText());
        assertEquals(2, toolbar.getDockSide());
        assertEquals(frame.getContentPane().getHeight(), toolbar.getY() + toolbar.getHeight());
        JButton gray = StandInClient.find(toolbar.expandedPanel, JButton.class, "Gray");
        JButton media = StandInClient.find(toolbar.expandedPanel, JButton.class, "VMEDIA");
        StandInClient.device.setStatus(4, 1);
        StandInClient.device.setStatus(2, 0);
        StandInClient.waitFor("grey and media not allowed", () -> !gray.isEnabled() && !media.isEnabled());
        StandInClient.device.setStatus(4, 0);
        StandInClient.device.setStatus(2, 1);
        StandInClient.waitFor("grey and media allowed", () -> gray.isEnabled() && media.isEnabled());
    }

    @Test
    public void toolbarFloatsDocksPinsHidesAndComesBack() throws Exception {
        ControlToolbar toolbar = ClientFrame.instance.toolbar;
        StandInClient.waitFor("the toolbar hidden to its handle", () -> toolbar.docked && toolbar.iconPanel.getComponentCount() > 0);
        Component handle = toolbar.iconPanel.getComponent(0);
        StandInClient.onEdt(() -> handle.dispatchEvent(new MouseEvent(handle, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false)));
        assertFalse(toolbar.docked);
        drag(toolbar, -300);
        assertEquals(4, toolbar.getDockSide());
        drag(toolbar, -toolbar.getY());
        assertEquals(0, toolbar.getDockSide());
        assertEquals(0, toolbar.getY());
        StandInClient.onEdt(() -> toolbar.toggleButton.doClick());
        Thread.sleep(2500);
        assertFalse("pinned", toolbar.docked);
        StandInClient.onEdt(() -> toolbar.toggleButton.doClick());
        StandInClient.waitFor("hidden again", () -> toolbar.docked);
        ImagePanel display = ClientFrame.instance.display;
        StandInClient.onEdt(() -> display.dispatchEvent(new MouseEvent(display, MouseEvent.MOUSE_MOVED, 0, 0, 512, 2, 0, false)));
        assertFalse("back when the pointer reaches the top edge", toolbar.docked);
    }

    /** Presses on the toolbar, drags it dy pixels and lets it go. */
    private static void drag(ControlToolbar toolbar, int dy) throws Exception {
        StandInClient.onEdt(() -> {
            toolbar.dispatchEvent(mouse(toolbar, MouseEvent.MOUSE_PRESSED, 10));
            toolbar.dispatchEvent(mouse(toolbar, MouseEvent.MOUSE_DRAGGED, 10 + dy));
            toolbar.dispatchEvent(mouse(toolbar, MouseEvent.MOUSE_RELEASED, 10));
        });
    }

    private static MouseEvent mouse(Component c, int id, int y) {
        return new MouseEvent(c, id, 0, InputEvent.BUTTON1_DOWN_MASK, 10, y, 1, false, MouseEvent.BUTTON1);
    }

    @Test
    public void windowAndToolbarPlaceAreKeptWhenExitLogsOut() throws Exception {
        ClientFrame frame = ClientFrame.instance;
        StandInClient.onEdt(() -> frame.setLocation(60, 50));
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission p) {
            }

            public void checkExit(int status) {
                for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
                    if (e.getClassName().equals(ClientFrame.class.getName())) {
                        exitCalled = true;
                        throw new SecurityException("exit");
                    }
                }
            }
        });
        JButton exit = StandInClient.find(frame.toolbar.expandedPanel, JButton.class, "Exit");
        StandInClient.click(exit);
        StandInClient.waitFor("the user gone from the device", () -> exitCalled && StandInClient.device.users().isEmpty());
        Preferences prefs = StandInClient.prefs();
        assertEquals(60, prefs.getInt("FrameX", 0));
        assertEquals(50, prefs.getInt("FrameY", 0));
        assertEquals(1024, prefs.getInt("FrameW", 0));
        assertEquals(0, prefs.getInt("DockPos", -1));
        prefs.clear();
    }
}
