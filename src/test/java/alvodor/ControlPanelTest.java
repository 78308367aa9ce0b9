package alvodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Language, the device's tools and Customize Control Panel; the last test leaves the text menu for the icon toolbar. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ControlPanelTest {
    static File temp;

    @BeforeClass
    public static void login() throws Exception {
        StandInClient.prefs().clear();
        temp = Files.createTempDirectory(new File("").getAbsoluteFile().toPath(), "tools").toFile();
        System.setProperty("java.io.tmpdir", temp.getPath());
        StandInClient.startDevice();
        StandInClient.connect();
    }

    /** A toolbar entry, also while the toolbar is hidden to its handle. */
    private static AbstractButton entry(String command) {
        return StandInClient.find(ClientFrame.instance.toolbar.expandedPanel, AbstractButton.class, command);
    }

    @Test
    public void languageOfTheDeviceTranslatesWindowsMenusAndTips() throws Exception {
        StandInClient.device.setStatus(3, 2);
        StandInClient.waitFor("German window, menus and tips", () -> entry("Erweitert") instanceof JMenu
            && "Nachrichten".equals(entry("MessageCenter").getText()) && "Beenden".equals(entry("Exit").getToolTipText())
            && "Nachrichten".equals(ClientFrame.instance.messageCenter.getTitle()));
        StandInClient.device.setStatus(3, 1);
        StandInClient.waitFor("English again", () -> entry("Advanced") instanceof JMenu
            && "Message Board".equals(ClientFrame.instance.messageCenter.getTitle()));
    }

    @Test
    public void powerAndTelnetToolsComeFromTheDeviceAndRun() throws Exception {
        StandInClient.waitFor("the tools downloaded and offered", () -> new File(temp, "PowerMan.dat").exists()
            && new File(temp, "TelnetViewer.jar").exists() && entry("OpenPON") != null && entry("OpenTelnet") != null);
        AbstractButton power = entry("OpenPON");
        AbstractButton telnet = entry("OpenTelnet");
        StandInClient.onEdt(() -> {
            power.doClick();
            telnet.doClick();
        });
        File powerRan = new File(temp, "PowerMan.jar.txt");
        File telnetRan = new File(temp, "TelnetViewer.jar.txt");
        StandInClient.waitFor("both tools run", () -> powerRan.exists() && telnetRan.exists());
        Thread.sleep(200);
        assertEquals("Power management stand-in: user admin, password admin, web port " + ClientFrame.instance.serverInfo.kind,
            new String(Files.readAllBytes(powerRan.toPath()), "UTF-8"));
        assertEquals("Telnet viewer stand-in: user admin, password admin, state 23, path 127.0.0.1",
            new String(Files.readAllBytes(telnetRan.toPath()), "UTF-8"));
    }

    @Test
    public void toolbarCustomizationAppliesAtOnce() throws Exception {
        ControlToolbar toolbar = ClientFrame.instance.toolbar;
        StandInClient.onEdt(() -> entry("TextMenu").doClick());
        JButton zoom = StandInClient.find(toolbar.buttonPanel, JButton.class, "Zoom");
        assertTrue(zoom != null);
        StandInClient.click(entry("Configuration"));
        ConfigurationDialog dialog = StandInClient.waitForShowing(ConfigurationDialog.class, d -> true);
        StandInClient.onEdt(() -> {
            JList list = StandInClient.find(dialog, JList.class, null);
            for (int i = 0; i < list.getModel().getSize(); i++) {
                if (((ButtonSpec) list.getModel().getElementAt(i)).button == zoom) {
                    list.setSelectedIndex(i);
                    list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
                }
            }
            StandInClient.find(dialog, JCheckBox.class, "Show User Information").doClick();
            StandInClient.find(dialog, JTextField.class, null).setText(temp.getPath());
            StandInClient.find(dialog, JComboBox.class, null).setSelectedIndex(1);
            StandInClient.find(dialog, JButton.class, "OK").doClick();
        });
        StandInClient.waitFor("Zoom hidden", () -> StandInClient.find(toolbar.buttonPanel, JButton.class, "Zoom") == null);
        assertEquals("127.0.0.1/1024x768@60", toolbar.modeLabel.getText());
        StandInClient.onEdt(() -> StandInClient.find(toolbar.buttonPanel, JButton.class, "Snapshot").doClick());
        assertTrue("snapshot as PNG in the chosen folder", temp.list((dir, name) -> name.endsWith(".png")).length == 1);
    }
}
