package alvodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

import com.toedter.calendar.JCalendar;

public class AdminUtilityTest {
    /**
     * Per page of the tree: each control, acted on as a user would, and a change its handler makes (a widget's new
     * state "+"/"-" enabled and value, a window "window=Title:message", what the device was asked "device=..").
     * "-": the handler changes nothing to be seen here; "~": the control is not shown for this device and user (and
     * is not acted on if nothing is to be seen).
     */
    static final String[] PAGES = {
        "User Management|userList userNameField=+admin|userRadio permConfigureCheck=+false|updateUserButton configure_right"
            + "|adminRadio permConfigureCheck=+true|addUserButton username_is_existed|removeUserButton Cannot_remove_Default_User."
            + "|permWinClientCheck adminRadio=+false|adminRadio permWinClientCheck=+true|permJavaClientCheck adminRadio=+false"
            + "|adminRadio permJavaClientCheck=+true|permPowerCheck adminRadio=+false|adminRadio permPowerCheck=+true"
            + "|permConfigureCheck adminRadio=+false|adminRadio permConfigureCheck=+true|~permLogCheck -|"
            + "telnetModeCombo adminRadio=+false|adminRadio telnetModeCombo=+"
            + "|virtualMediaModeCombo adminRadio=+false|adminRadio virtualMediaModeCombo=+|permTelnetCheck telnetModeCombo=-"
            + "|permVirtualMediaCheck virtualMediaModeCombo=-|adminRadio permVirtualMediaCheck=+true"
            + "|permViewOnlyCheck permVirtualMediaCheck=+false|~userIpFilterCheck -|resetUserButton userList=+-1/1",
        "Session|refreshSessionsButton device=5|endSessionButton -",
        "Maintenance|firmwareFileField upgradeFirmwareButton=-|browseFirmwareButton upgradeFirmwareButton=+"
            + "|upgradeFirmwareButton Firmware_file_format_Error|backupButton window=Save|restoreUserAccountRadio restoreIpAddressCheck=-false"
            + "|restoreAllRadio restoreIpAddressCheck=-true|restoreConfigurationRadio restoreIpAddressCheck=+"
            + "|browseRestoreButton restoreFileField=+/|restoreButton window=",
        "Device Information|saveDeviceInfoButton device=put",
        "Network|saveNetworkButton device=put|ddnsEnableCheck ddnsHostNameField=+|ipv4DhcpRadio ipAddressField=-"
            + "|ipv4AutoDnsRadio preferredDnsField=-|ipv4ManualDnsRadio preferredDnsField=+|ipv4FixedRadio ipAddressField=+"
            + "|ipv6EnableCheck ipv6AddressField=+|ipv6DhcpRadio ipv6AddressField=-|ipv6AutoDnsRadio ipv6PreferredDnsField=-"
            + "|ipv6ManualDnsRadio ipv6PreferredDnsField=+|ipv6FixedRadio ipv6AddressField=+",
        "ANMS|saveEventAuthButton device=put|smtpEnableCheck smtpServerField=+|smtpAuthCheck smtpAccountField=+"
            + "|logServerEnableCheck logServerPortField=+|snmpEnableCheck snmpServerField=+|syslogEnableCheck syslogServerField=+"
            + "|radiusEnableCheck radiusPrimaryField=+|ldapEnableCheck ldapServerField=+|ldapsRadio ldapPortField=+636"
            + "|ldapRadio ldapPortField=+389|ccEnableCheck ccServerField=+",
        "Security|saveSecurityButton device=put|ipFilterEnableCheck addIpFilterButton=+|ipFilterIncludeRadio -"
            + "|addIpFilterButton window=IP_Filter|ipFilterList ipFilterList=+0/1|editIpFilterButton window=IP_Filter"
            + "|deleteIpFilterButton ipFilterList=+-1/0|macFilterEnableCheck addMacFilterButton=+|macFilterIncludeRadio -"
            + "|addMacFilterButton window=MAC_Filter|macFilterList macFilterList=+0/1|editMacFilterButton window=MAC_Filter"
            + "|deleteMacFilterButton macFilterList=+-1/0|loginFailureEnableCheck allowedFailuresField=+|kmRandomCheck kmDesCheck=-"
            + "|videoRandomCheck videoDesCheck=-|vmRandomCheck vmDesCheck=-|browsePrivateKeyButton privateKeyField=+/"
            + "|browseCertificateButton certificateField=+/|uploadCertButton device=8|restoreDefaultCertButton device=8"
            + "|browserServiceCheck browserServiceCombo=-",
        "Console Management|saveConsoleButton device=put|serialPortEnableCheck baudRateCombo=-|serialPortEnableCheck baudRateCombo=+|oobcRadio serialPortPanel=+false"
            + "|oobAccessCheck dialBackCheck=+|dialBackCheck dialBackPhoneField=+|flexibleDialBackRadio dialBackPasswordField=+"
            + "|fixedDialBackRadio dialBackPhoneField=+|dialOutCheck ispPhoneField=+|dialOutDailyRadio dialOutDailyField=+"
            + "|dialOutEveryRadio dialOutIntervalCombo=+|pppOnlineTimeRadio emergencyOnlineTimeField=+"
            + "|pppKeepOnlineRadio emergencyOnlineTimeField=-|dialOutSmtpAuthCheck dialOutAccountField=+|serialConsoleRadio serialPortPanel=+true",
        "Date/Time|calendar calendar=+2099|setTimeButton device=9|autoAdjustCheck adjustIntervalField=+"
            + "|preferredCustomServerCheck preferredCustomServerField=+|alternateTimeServerCheck alternateTimeServerCombo=+"
            + "|alternateCustomServerCheck alternateCustomServerField=+|alternateTimeServerCombo -|adjustTimeNowButton Invalid_Value",
        "Customization|saveCustomizationButton device=put|usbOsCombo -",
        "User Preferences|applyDefaultsButton device=put|changePasswordButton old_password",
        "Log|clearLogButton device=56",
        "Remote Console|refreshPreviewButton device=57|saveExitMacroButton device=put",
        "|viewerIcon!enter viewerLabel=+ffb8cce4|viewerIcon!exit viewerLabel=+ffffffff|viewerLabel!enter viewerLabel=+ffb8cce4"
            + "|viewerLabel!exit viewerLabel=+ffffffff|logoutIcon!enter logoutLabel=+ffb8cce4|logoutIcon!exit logoutLabel=+ffffffff"
            + "|logoutLabel!enter logoutLabel=+ffb8cce4|logoutLabel!exit logoutLabel=+ffffffff|hideTreeButton navigationPanel="
            + "|viewerLabel!click dialog=false",
    };

    static File chosen;

    @BeforeClass
    public static void login() throws Exception {
        StandInClient.startDevice();
        StandInClient.connect();
        chosen = File.createTempFile("firmware", ".bin");
        Files.write(chosen.toPath(), new byte[64]);
    }

    @Test
    public void everyPageShowsItsControlsAndEachReachesItsHandler() throws Exception {
        int asked = StandInClient.device.adminLog().length();
        StandInClient.click(toolbarEntry());
        StandInClient.waitFor("the Admin Utility", () -> ClientFrame.instance.session != null && ClientFrame.instance.session.isShowing());
        SettingsDialog d = ClientFrame.instance.session;
        assertTrue(StandInClient.device.adminLog().substring(asked).contains("get "));
        for (String page : PAGES) {
            String[] rows = page.split("\\|");
            StandInClient.onEdt(() -> select(d, rows[0]));
            for (int i = 1; i < rows.length; i++) {
                String[] row = rows[i].split(" ");
                String control = row[0].replace("~", "");
                Component c = (Component) field(d, control.split("!")[0]);
                boolean showing = StandInClient.onEdt(() -> showTab(c));
                assertEquals(rows[0] + ": " + control + " shows", !row[0].startsWith("~"), showing);
                if (showing || !row[1].equals("-")) {
                    String effect = fire(d, control);
                    assertTrue(rows[0] + ": " + control + " -> " + effect, row[1].equals("-") || effect.contains(row[1]));
                }
            }
        }
    }

    @Test
    public void textMenuOpensOnlyThePagesTheUserMayUse() throws Exception {
        int flags = ClientFrame.connection.serverFlags;
        ClientFrame.connection.serverFlags = flags & ~(4 | 0x10);
        try {
            StandInClient.click(StandInClient.find((JMenuBar) field(ClientFrame.instance.toolbar, "menuBar"), JMenuItem.class, "AdminUtility"));
            StandInClient.waitFor("the Admin Utility", () -> ClientFrame.instance.session != null && ClientFrame.instance.session.isShowing());
            SettingsDialog d = ClientFrame.instance.session;
            List<String> pages = new ArrayList<>();
            for (DefaultMutableTreeNode n = (DefaultMutableTreeNode) d.menuTree.getModel().getRoot(); n != null; n = n.getNextNode()) {
                pages.add(n.toString());
            }
            assertEquals("[root, Preferences, User Preferences, Remote Console, About]", pages.toString());
            assertTrue(StandInClient.onEdt(() -> showTab((Component) field(d, "applyDefaultsButton"))));
            fire(d, "viewerLabel!click");
        } finally {
            ClientFrame.connection.serverFlags = flags;
        }
    }

    static AbstractButton toolbarEntry() {
        for (ButtonSpec b : ClientFrame.instance.toolbar.entries) {
            if ("AdminUtility".equals(b.actionCommand)) {
                return b.button;
            }
        }
        return null;
    }

    static void select(SettingsDialog d, String page) {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) d.menuTree.getModel().getRoot();
        for (DefaultMutableTreeNode n = root; n != null; n = n.getNextNode()) {
            if (page.equals(n.toString())) {
                d.menuTree.setSelectionPath(new TreePath(n.getPath()));
            }
        }
    }

    static boolean showTab(Component c) {
        for (Component p = c; p.getParent() != null; p = p.getParent()) {
            if (p.getParent() instanceof JTabbedPane) {
                ((JTabbedPane) p.getParent()).setSelectedComponent(p);
            }
        }
        return c.isShowing();
    }

    static Object field(Object d, String name) throws Exception {
        Field f = d.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(d);
    }

    /** Every widget of the dialog: enabled (+/-) and its value. */
    static Map<String, String> states(SettingsDialog d) throws Exception {
        Map<String, String> m = new HashMap<>();
        for (Field f : SettingsDialog.class.getDeclaredFields()) {
            if (JComponent.class.isAssignableFrom(f.getType())) {
                f.setAccessible(true);
                Object c = f.get(d);
                String v = c instanceof AbstractButton ? "" + ((AbstractButton) c).isSelected()
                    : c instanceof JTextComponent ? ((JTextComponent) c).getText()
                    : c instanceof JComboBox ? "" + ((JComboBox<?>) c).getSelectedIndex()
                    : c instanceof JList ? ((JList<?>) c).getSelectedIndex() + "/" + ((JList<?>) c).getModel().getSize()
                    : c instanceof JTable ? "" + ((JTable) c).getRowCount()
                    : c instanceof JCalendar ? "" + ((JCalendar) c).getCalendar().get(Calendar.YEAR)
                    : c instanceof JLabel ? Integer.toHexString(((JLabel) c).getForeground().getRGB())
                    : c instanceof JPanel ? ((JPanel) c).isVisible() + "," + ((JPanel) c).getY() : "";
                m.put(f.getName(), (c != null && ((JComponent) c).isEnabled() ? "+" : "-") + v);
            }
        }
        m.put("dialog", "" + d.isShowing());
        return m;
    }

    /**
     * Acts on a control and returns what changed: widgets, windows opened (a file chooser gets a file, others are
     * closed; the applying box must close by the device's answer), the device's requests.
     */
    static String fire(SettingsDialog d, String control) throws Exception {
        Map<String, String> before = StandInClient.onEdt(() -> states(d));
        int asked = StandInClient.device.adminLog().length();
        List<Window> old = new ArrayList<>();
        for (Window w : Window.getWindows()) {
            if (w.isShowing()) {
                old.add(w);
            }
        }
        String[] act = control.split("!");
        Component c = (Component) field(d, act[0]);
        EventQueue.invokeLater(() -> act(c, act.length > 1 ? act[1] : ""));
        StringBuilder effect = new StringBuilder();
        for (boolean opened = true; opened; ) {
            FutureTask<Void> idle = new FutureTask<>(() -> null);
            EventQueue.invokeLater(idle);
            idle.get();
            opened = false;
            for (Window w : Window.getWindows()) {
                if (w instanceof Dialog && w.isShowing() && !old.contains(w)) {
                    opened = true;
                    String title = ((Dialog) w).getTitle();
                    JOptionPane pane = StandInClient.find(w, JOptionPane.class, null);
                    effect.append("window=").append((title + (pane != null ? ":" + pane.getMessage() : "")).replace(' ', '_')).append(' ');
                    if (title.equals("Apply")) {
                        StandInClient.waitFor("the device to close the applying box", () -> !w.isShowing());
                    } else {
                        EventQueue.invokeLater(() -> close(w));
                    }
                }
            }
        }
        Thread.sleep(200);
        Map<String, String> after = StandInClient.onEdt(() -> states(d));
        for (Map.Entry<String, String> e : after.entrySet()) {
            if (!e.getValue().equals(before.get(e.getKey()))) {
                effect.append(e.getKey()).append('=').append(e.getValue()).append(' ');
            }
        }
        return effect.append("device=").append(StandInClient.device.adminLog().substring(asked)).toString();
    }

    static void act(Component c, String how) {
        if (c instanceof AbstractButton) {
            ((AbstractButton) c).doClick(0);
        } else if (c instanceof JComboBox) {
            JComboBox<?> box = (JComboBox<?>) c;
            box.setSelectedIndex((box.getSelectedIndex() + 1) % box.getItemCount());
        } else if (c instanceof JList) {
            ((JList<?>) c).setSelectedIndex(0);
        } else if (c instanceof JCalendar) {
            Calendar t = (Calendar) ((JCalendar) c).getCalendar().clone();
            t.set(Calendar.YEAR, 2150);
            ((JCalendar) c).setCalendar(t);
        } else if (c instanceof JTextComponent) {
            c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_A, 'a'));
        } else {
            int id = how.equals("enter") ? MouseEvent.MOUSE_ENTERED : how.equals("exit") ? MouseEvent.MOUSE_EXITED : MouseEvent.MOUSE_CLICKED;
            c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, 1, 1, 1, false));
        }
    }

    static void close(Window w) {
        JFileChooser chooser = StandInClient.find(w, JFileChooser.class, null);
        if (chooser == null) {
            w.dispose();
        } else {
            chooser.setSelectedFile(chooser.getDialogType() == JFileChooser.OPEN_DIALOG ? chosen : new File(chosen + ".backup"));
            chooser.approveSelection();
        }
    }
}
