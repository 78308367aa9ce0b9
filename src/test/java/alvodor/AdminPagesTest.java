package alvodor;

import static alvodor.AdminUtilityTest.field;
import static alvodor.AdminUtilityTest.fire;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Calendar;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.Test;

import com.toedter.calendar.JCalendar;

/** Each page of the Admin Utility against the stand-in: what it saves comes back when the Admin Utility opens again. */
public class AdminPagesTest {

    /** Where the client keeps the device's tools. */
    static File tools;

    @BeforeClass
    public static void login() throws Exception {
        tools = Files.createTempDirectory(new File("").getAbsoluteFile().toPath(), "tools").toFile();
        System.setProperty("java.io.tmpdir", tools.getPath());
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
    static void type(Object d, String... fields) throws Exception {
        for (String f : fields) {
            JTextComponent c = (JTextComponent) field(d, f.substring(0, f.indexOf('=')));
            StandInClient.onEdt(() -> c.setText(f.substring(f.indexOf('=') + 1)));
        }
    }

    static void check(SettingsDialog d, String box) throws Exception {
        AbstractButton b = get(d, box);
        StandInClient.onEdt(() -> b.setSelected(true));
    }

    /** The effect (AdminUtilityTest.fire) holds what is expected, the device's requests last. */
    static void assertEffect(String expected, String effect) {
        int at = expected.indexOf("device=");
        assertTrue(effect, effect.contains(at < 0 ? expected : expected.substring(0, at).trim()) && (at < 0 || effect.endsWith(expected.substring(at))));
    }

    static <T> T onEdt(Callable<T> task) throws Exception {
        return StandInClient.onEdt(task);
    }

    @Test
    public void aChangedNetworkSettingAndANewUserSurviveReopening() throws Exception {
        SettingsDialog d = open("Network");
        for (String name : new String[] {"ipAddressField", "subnetMaskField", "gatewayField", "preferredDnsField", "alternateDnsField"}) {
            IpAddressField f = get(d, name);
            assertTrue(name + " shows whole", onEdt(() -> f.getWidth() == f.getPreferredSize().width && f.getX() + f.getWidth() <= f.getParent().getWidth()));
        }
        IpAddressField address = get(d, "ipAddressField");
        fire(d, "ipv4FixedRadio");
        StandInClient.onEdt(() -> address.setAddress(new byte[] {10, 0, 0, 7}));
        assertEffect("device=put ", fire(d, "saveNetworkButton"));
        StandInClient.onEdt(() -> AdminUtilityTest.select(d, "User Management"));
        type(d, "userNameField=operator", "userPasswordField=secret", "confirmPasswordField=secret", "descriptionField=night shift");
        fire(d, "userRadio");
        assertEffect("userList=+-1/2", fire(d, "addUserButton"));
        assertEffect("device=put ", fire(d, "viewerLabel!click"));

        SettingsDialog again = open("Network");
        assertEquals("10.0.0.7", onEdt(() -> SysUtil.formatIpv4(((IpAddressField) get(again, "ipAddressField")).getAddress(), 0)));
        UserAccount user = (UserAccount) again.config.users.get(1);
        assertEquals("operator secret night shift " + 203, user.getName() + " " + user.getLabel() + " " + user.getDescription() + " " + user.getSequence());
        fire(again, "viewerLabel!click");
    }

    @Test
    public void invalidInputIsRefusedAndNothingIsSent() throws Exception {
        SettingsDialog d = open("Network");
        type(d, "httpPortField=" + StandInClient.port);
        assertEffect("different_servers. device=", fire(d, "saveNetworkButton"));
        type(d, "httpPortField=80", "transferRateField=3");
        assertEffect("between_4_and_99999. device=", fire(d, "saveNetworkButton"));
        StandInClient.onEdt(() -> AdminUtilityTest.select(d, "User Management"));
        type(d, "userNameField=abc", "userPasswordField=x", "confirmPasswordField=x");
        assertEffect("User_name_is_too_short", fire(d, "addUserButton"));
        type(d, "userNameField=abcd", "confirmPasswordField=y");
        assertEffect("Confirm_password_is_not_same", fire(d, "addUserButton"));
        StandInClient.onEdt(() -> AdminUtilityTest.select(d, "Console Management"));
        check(d, "serialPortEnableCheck");
        type(d, "suspendCharField=");
        assertEffect("Only_a-z", fire(d, "saveConsoleButton"));
        assertFalse(fire(d, "viewerLabel!click").contains("put"));
    }

    @Test
    public void changePasswordChecksTheOldOneAndTheConfirmation() throws Exception {
        SettingsDialog d = open("User Preferences");
        type(d, "oldPasswordField=wrong", "newPasswordField=changed", "confirmNewPasswordField=changed");
        assertEffect("old_password_of_admin_is_not_correct. device=", fire(d, "changePasswordButton"));
        type(d, "oldPasswordField=" + StandInClient.PASSWORD, "confirmNewPasswordField=other");
        assertEffect("Confirm_password_is_not_same_as_entered_Password. device=", fire(d, "changePasswordButton"));
        type(d, "confirmNewPasswordField=changed");
        assertEffect("device=put ", fire(d, "changePasswordButton"));
        fire(d, "viewerLabel!click");
        SettingsDialog again = open("User Preferences");
        assertEquals("changed", ((UserAccount) again.config.users.get(0)).getLabel());
        fire(again, "viewerLabel!click");
    }

    /** Adds a filter through its dialog ("field=text" each) and returns the message that refuses it, else "". */
    static String filter(SettingsDialog d, String add, String... fields) throws Exception {
        StandInClient.click((AbstractButton) get(d, add));
        JDialog f = StandInClient.waitForShowing(JDialog.class, w -> w.getTitle().endsWith(" Filter"));
        type(f, fields);
        StandInClient.click(StandInClient.find(f, JButton.class, "OK"));
        StandInClient.waitFor("the filter taken or refused", () -> !f.isShowing() || message() != null);
        JOptionPane refusal = message();
        StandInClient.onEdt(() -> {
            if (refusal != null) {
                SwingUtilities.getWindowAncestor(refusal).dispose();
            }
            f.dispose();
        });
        return refusal == null ? "" : "" + refusal.getMessage();
    }

    static JOptionPane message() {
        for (Window w : Window.getWindows()) {
            JOptionPane p = w.isShowing() ? StandInClient.find(w, JOptionPane.class, null) : null;
            if (p != null) {
                return p;
            }
        }
        return null;
    }

    /** Clicks the button and waits for the device's answer, a message with this text, and closes it. */
    static void answered(SettingsDialog d, String button, String text) throws Exception {
        StandInClient.click((AbstractButton) get(d, button));
        JOptionPane p = StandInClient.waitForShowing(JOptionPane.class, o -> text.equals(o.getMessage()));
        StandInClient.onEdt(() -> SwingUtilities.getWindowAncestor(p).dispose());
    }

    @Test
    public void ipAndMacFiltersAreAddedAndSaved() throws Exception {
        SettingsDialog d = open("Security");
        fire(d, "ipFilterEnableCheck");
        assertEquals("Invalid IP address. Please try again.", filter(d, "addIpFilterButton", "startField=10.0.0.1", "endField=10.0.0"));
        assertEquals("", filter(d, "addIpFilterButton", "startField=10.0.0.1", "endField=10.0.0.9"));
        fire(d, "macFilterEnableCheck");
        assertEquals("Invalid MAC address. Please try again.", filter(d, "addMacFilterButton", "addressField=00107400"));
        assertEquals("", filter(d, "addMacFilterButton", "addressField=0010740000fe"));
        assertEffect("device=put ", fire(d, "saveSecurityButton"));
        fire(d, "viewerLabel!click");

        SettingsDialog again = open("Security");
        assertEquals("[192.168.0.10 - 192.168.0.20, 10.0.0.1 - 10.0.0.9] [00-10-74-00-00-02, 00-10-74-00-00-fe] true true",
            onEdt(() -> again.entryList + " " + again.channelItems + " " + ((AbstractButton) get(again, "ipFilterEnableCheck")).isSelected()
                + " " + ((AbstractButton) get(again, "macFilterEnableCheck")).isSelected()));
        fire(again, "viewerLabel!click");
    }

    @Test
    public void dateAndTimeAreSetOnTheDeviceAndAdjustedFromTheTimeServer() throws Exception {
        SettingsDialog d = open("Date/Time");
        Calendar t = Calendar.getInstance();
        t.set(2030, Calendar.JANUARY, 2, 3, 4, 5);
        StandInClient.onEdt(() -> {
            ((JCalendar) get(d, "calendar")).setCalendar(t);
            ((ClockPanel) get(d, "timeField")).setTime(t);
            ((JComboBox<?>) get(d, "timeZoneCombo")).setSelectedIndex(5);
            return null;
        });
        assertEffect("device=9 put ", fire(d, "setTimeButton"));
        JLabel status = get(d, "networkTimeStatusLabel");
        StandInClient.waitFor("the device's time", () -> status.getText().equals("Operation succeeded."));
        fire(d, "viewerLabel!click");

        SettingsDialog again = open("Date/Time");
        JCalendar calendar = get(again, "calendar");
        ClockPanel clock = get(again, "timeField");
        assertEquals("2030/1/2 3:4 5", onEdt(() -> SysUtil.formatDate(calendar.getCalendar()) + " " + clock.readField(1) + ":" + clock.readField(2)
            + " " + ((JComboBox<?>) get(again, "timeZoneCombo")).getSelectedIndex()));
        fire(again, "autoAdjustCheck");
        type(again, "adjustIntervalField=1");
        fire(again, "adjustTimeNowButton");
        StandInClient.waitFor("the time server's year", () -> calendar.getCalendar().get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR));
        fire(again, "viewerLabel!click");
    }

    static void firmware(String version) throws Exception {
        Files.write(AdminUtilityTest.chosen.toPath(), (new String(new byte[400]) + "VERSION=" + version + ";").getBytes("ISO-8859-1"));
    }

    @Test
    public void firmwareIsUpgradedAndABackupRestores() throws Exception {
        File dir = Files.createTempDirectory("maintenance").toFile();
        AdminUtilityTest.chosen = new File(dir, "firmware.bin");
        firmware("V1.1.200");
        SettingsDialog d = open("Maintenance");
        assertEffect("firmwareFileField=+" + AdminUtilityTest.chosen, fire(d, "browseFirmwareButton"));
        answered(d, "upgradeFirmwareButton", "Operation succeeded.");
        firmware("V1.0.0");
        assertEffect("New_Firmware_version_is_lower_than_current. device=", fire(d, "upgradeFirmwareButton"));
        firmware("V1.x.1");
        fire(d, "checkFirmwareVersionCheck");
        answered(d, "upgradeFirmwareButton", "Failed to upgrade");

        AdminUtilityTest.chosen = new File(dir, "settings");
        type(d, "backupPasswordField=backup secret");
        fire(d, "backupButton");
        File backup = new File(dir, "settings.backup.conf");
        assertTrue(backup.length() > 13000);
        StandInClient.onEdt(() -> AdminUtilityTest.select(d, "Device Information"));
        type(d, "deviceNameField=Renamed");
        assertEffect("device=put ", fire(d, "saveDeviceInfoButton"));
        StandInClient.onEdt(() -> AdminUtilityTest.select(d, "Maintenance"));
        type(d, "restoreFileField=" + backup, "restorePasswordField=wrong");
        assertEffect("window=Message:Failed_to_restore_the_config! device=", fire(d, "restoreButton"));
        type(d, "restorePasswordField=backup secret");
        fire(d, "restoreAllRadio");
        int asked = StandInClient.device.adminLog().length();
        answered(d, "restoreButton", "Restored the config successfully. Please log out for reboot, and then log in again!");
        assertEquals("put ", StandInClient.device.adminLog().substring(asked));
        assertEquals("KVM Stand-in", ((JTextComponent) get(d, "deviceNameField")).getText());
        fire(d, "viewerLabel!click");

        SettingsDialog again = open("Device Information");
        assertEquals("KVM Stand-in V1.1.200", ((JTextComponent) get(again, "deviceNameField")).getText() + " "
            + ((JTextComponent) get(again, "firmwareVersionField")).getText());
        fire(again, "viewerLabel!click");
    }

    @Test
    public void theSessionListShowsBothSessionsAndEndsOne() throws Exception {
        RfbConnection other = new RfbConnection(ClientFrame.settings);
        assertTrue(other.connect("127.0.0.1", StandInClient.port) && other.login(StandInClient.USER, StandInClient.PASSWORD));
        SettingsDialog d = open("Session");
        JTable table = get(d, "sessionsTable");
        StandInClient.waitFor("both sessions", () -> table.getRowCount() == 2);
        assertEquals("admin 127.0.0.1", table.getValueAt(1, 0) + " " + table.getValueAt(1, 1));
        StandInClient.onEdt(() -> table.setRowSelectionInterval(1, 1));
        assertEffect("device=7 5 ", fire(d, "endSessionButton"));
        StandInClient.waitFor("one session left", () -> table.getRowCount() == 1 && StandInClient.device.users().size() == 1);
        assertEquals(-1, other.socket.getInputStream().read(new byte[100000]));
        fire(d, "viewerLabel!click");
    }

    @Test
    public void theLogShowsWhatTheDeviceWasAskedAndIsCleared() throws Exception {
        SettingsDialog d = open("Log");
        JList<?> log = get(d, "logList");
        StandInClient.waitFor("the device's log", () -> log.getModel().getSize() > 0
            && log.getModel().getElementAt(log.getModel().getSize() - 1).toString().endsWith(" admin read the configuration"));
        assertEffect("logList=+-1/0 device=56 ", fire(d, "clearLogButton"));
        fire(d, "viewerLabel!click");
        JList<?> again = get(open("Log"), "logList");
        StandInClient.waitFor("the log since it was cleared", () -> again.getModel().getSize() == 1);
        fire(ClientFrame.instance.session, "viewerLabel!click");
    }

    @Test
    public void theRemoteConsolePageShowsThePreviewOfTheScreen() throws Exception {
        JLabel preview = get(open("Remote Console"), "previewLabel");
        StandInClient.waitFor("the preview", () -> preview.getIcon() != null);
        BufferedImage image = (BufferedImage) ((ImageIcon) preview.getIcon()).getImage();
        BufferedImage screen = StandInClient.device.screenImage();
        long difference = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int a = image.getRGB(x, y);
                int b = screen.getRGB(x * screen.getWidth() / image.getWidth(), y * screen.getHeight() / image.getHeight());
                difference += Math.abs((a & 255) - (b & 255)) + Math.abs((a >> 8 & 255) - (b >> 8 & 255)) + Math.abs((a >> 16 & 255) - (b >> 16 & 255));
            }
        }
        assertTrue("mean difference " + difference / (3 * image.getWidth() * image.getHeight()), difference < 8L * 3 * image.getWidth() * image.getHeight());
        fire(ClientFrame.instance.session, "viewerLabel!click");
    }

    @Test
    public void openTelnetAndOpenPowerShowForAUserWhoMayUseThemAndRunTheTools() throws Exception {
        SettingsDialog d = open("Remote Console");
        AbstractButton telnet = get(d, "openTelnetButton");
        AbstractButton power = get(d, "openPowerButton");
        assertTrue(onEdt(() -> telnet.isShowing() && power.isShowing()));
        StandInClient.waitFor("the tools downloaded", () -> new File(tools, "PowerMan.dat").exists() && new File(tools, "TelnetViewer.jar").exists());
        fire(d, "openTelnetButton");
        fire(d, "openPowerButton");
        StandInClient.waitFor("both tools run", () -> new File(tools, "PowerMan.jar.txt").exists() && new File(tools, "TelnetViewer.jar.txt").exists());
        fire(d, "viewerLabel!click");
    }

    @Test
    public void aCertificateWithItsKeyIsTakenAndTheDefaultRestored() throws Exception {
        File dir = Files.createTempDirectory("certificate").toFile();
        File store = new File(dir, "device.p12");
        assertEquals(0, new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA", "-alias", "device",
            "-dname", "CN=kvm", "-keystore", store.getPath(), "-storepass", "secret", "-storetype", "PKCS12").start().waitFor());
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(Files.newInputStream(store.toPath()), "secret".toCharArray());
        File key = new File(dir, "device.key");
        File certificate = new File(dir, "device.crt");
        Files.write(key.toPath(), keys.getKey("device", "secret".toCharArray()).getEncoded());
        Files.write(certificate.toPath(), keys.getCertificate("device").getEncoded());
        SettingsDialog d = open("Security");
        AdminUtilityTest.chosen = key;
        fire(d, "browsePrivateKeyButton");
        AdminUtilityTest.chosen = certificate;
        fire(d, "browseCertificateButton");
        answered(d, "uploadCertButton", "Operation succeeded.");
        type(d, "privateKeyField=" + certificate);
        answered(d, "uploadCertButton", "Operation failed.");
        answered(d, "restoreDefaultCertButton", "Operation succeeded.");
        fire(d, "viewerLabel!click");
    }
}
