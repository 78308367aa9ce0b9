package alvodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MediaTest {
    private static final File TEMP = new File("media-temp").getAbsoluteFile();

    static {
        TEMP.mkdirs();
        System.setProperty("java.io.tmpdir", TEMP.getPath());
    }

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void login() throws Exception {
        StandInClient.startDevice();
        StandInClient.connect();
    }

    /** The toolbar's Virtual Media button, the toolbar expanded as the pointer over it does. */
    private static JButton toolbarButton() throws Exception {
        StandInClient.onEdt(() -> ClientFrame.instance.toolbar.expand());
        return StandInClient.waitForShowing(JButton.class, b -> "VMEDIA".equals(b.getActionCommand()));
    }

    private static VirtualMediaDialog openDialog() throws Exception {
        JButton button = toolbarButton();
        StandInClient.click(button);
        return StandInClient.waitForShowing(VirtualMediaDialog.class, d -> true);
    }

    private static void press(Class<?> listener, boolean wait) throws Exception {
        JButton button = StandInClient.waitForShowing(JButton.class, b -> b.getActionListeners().length > 0 && listener.isInstance(b.getActionListeners()[0]));
        if (wait) {
            StandInClient.onEdt((Runnable) button::doClick);
        } else {
            StandInClient.click(button);
        }
    }

    /** Add, then the menu item ("ISO" or "Folder"), then the file in the chooser. */
    private static void add(VirtualMediaDialog dialog, String item, File file) throws Exception {
        int rows = dialog.mediaList.size();
        press(MediaAddRelay.class, true);
        JMenuItem menuItem = StandInClient.waitForShowing(JMenuItem.class, i -> item.equals(i.getActionCommand()));
        StandInClient.click(menuItem);
        JFileChooser chooser = StandInClient.waitForShowing(JFileChooser.class, c -> true);
        StandInClient.onEdt(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        StandInClient.waitFor("the new row", () -> dialog.mediaList.size() == rows + 1);
    }

    private static void mount(VirtualMediaDialog dialog) throws Exception {
        press(MediaMountRelay.class, false);
        StandInClient.waitFor("the dialog to close", () -> !dialog.isShowing());
    }

    /** The page caches (working folder) and write overlays (temp folder) of mounted folders. */
    private static List<String> tempFiles() {
        List<String> names = new ArrayList<>();
        for (File dir : new File[] {new File("").getAbsoluteFile(), TEMP}) {
            for (String name : dir.list()) {
                if (name.startsWith("Cache.tmp") || name.startsWith("vmedia")) {
                    names.add(name);
                }
            }
        }
        return names;
    }

    private static File iso(String volume) throws IOException {
        byte[] image = new byte[18 * 2048];
        image[16 * 2048] = 1;
        System.arraycopy("CD001".getBytes(), 0, image, 16 * 2048 + 1, 5);
        System.arraycopy(volume.getBytes(), 0, image, 16 * 2048 + 40, volume.length());
        File file = tmp.newFile(volume + ".iso");
        Files.write(file.toPath(), image);
        return file;
    }

    @Test
    public void listTakesThreeMediaAndOffersWriteModeForWritableFoldersOnly() throws Exception {
        File a = tmp.newFolder();
        File b = tmp.newFolder();
        VirtualMediaDialog dialog = openDialog();
        add(dialog, "ISO", iso("LIST"));
        add(dialog, "Folder", a);
        add(dialog, "Folder", b);
        assertFalse(dialog.addButton.isEnabled());
        assertFalse(dialog.mediaTable.isCellEditable(0, 0));
        assertTrue(dialog.mediaTable.isCellEditable(1, 0));

        StandInClient.onEdt(() -> dialog.mediaTable.setRowSelectionInterval(2, 2));
        press(MediaMoveUpRelay.class, true);
        assertEquals(b.getPath(), dialog.mediaTable.getValueAt(1, 2));
        press(MediaMoveDownRelay.class, true);
        assertEquals(b.getPath(), dialog.mediaTable.getValueAt(2, 2));
        StandInClient.onEdt(() -> dialog.mediaTable.setRowSelectionInterval(0, 0));
        press(MediaRemoveRelay.class, true);
        assertEquals(a.getPath(), dialog.mediaTable.getValueAt(0, 2));
        assertTrue(dialog.addButton.isEnabled());

        StandInClient.device.setStatus(2, 1);
        StandInClient.waitFor("read-only media", () -> ClientFrame.instance.deviceStatus.mediaAccess == 1);
        add(dialog, "Folder", tmp.newFolder());
        assertFalse(dialog.mediaTable.isCellEditable(2, 0));
        StandInClient.device.setStatus(2, 2);
        StandInClient.waitFor("writable media", () -> ClientFrame.instance.deviceStatus.mediaAccess == 2);
        press(MediaExitRelay.class, true);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void mountedIsoAndFolderAreReadByTheDevice() throws Exception {
        File dir = tmp.newFolder("share");
        Files.write(new File(dir, "readme.txt").toPath(), "hello".getBytes());
        Files.write(new File(dir, "A long file name.bin").toPath(), new byte[70000]);
        VirtualMediaDialog dialog = openDialog();
        add(dialog, "ISO", iso("TEST_DISC"));
        add(dialog, "Folder", dir);
        mount(dialog);
        StandInClient.waitFor("the device to read both", () -> String.join("\n", StandInClient.device.media())
            .equals("Device 0 CD-ROM, volume TEST_DISC\nDevice 1 folder disk SHARE, files:\n    A long file name.bin   README.TXT"));
        JButton button = toolbarButton();
        StandInClient.waitFor("the mounted icon", () -> ((ImageIcon) button.getIcon()).getDescription().endsWith("Virtual_Media_off.gif"));

        StandInClient.click(button);
        StandInClient.waitFor("the unmounted icon", () -> ((ImageIcon) button.getIcon()).getDescription().endsWith("Virtual_Media_on.gif"));
        StandInClient.waitFor("the temp files removed", () -> tempFiles().isEmpty());
    }

    private static void mountForWriting(File dir) throws Exception {
        VirtualMediaDialog dialog = openDialog();
        add(dialog, "Folder", dir);
        StandInClient.onEdt(() -> dialog.mediaTable.setValueAt(Boolean.TRUE, 0, 0));
        mount(dialog);
    }

    @Test
    public void deviceWriteLandsInTheFolderAfterUnmount() throws Exception {
        File dir = tmp.newFolder("rw");
        Files.write(new File(dir, "keep.txt").toPath(), "keep".getBytes());
        mountForWriting(dir);
        StandInClient.waitFor("the device's write", () -> StandInClient.device.media().contains("    KEEP.TXT   STANDIN.TXT"));
        assertFalse(tempFiles().isEmpty());

        StandInClient.click(toolbarButton());
        File written = new File(dir, "STANDIN.TXT");
        StandInClient.waitFor("the device's file in the folder", written::exists);
        assertEquals("Written by the stand-in device to folder disk RW\r\n", new String(Files.readAllBytes(written.toPath())));
        assertEquals("keep", new String(Files.readAllBytes(new File(dir, "keep.txt").toPath())));
        StandInClient.waitFor("the temp files removed", () -> tempFiles().isEmpty());
    }

    @Test
    public void unmountSaysSoWhenTheDeviceWriteCannotLandInTheFolder() throws Exception {
        File dir = tmp.newFolder("moving");
        Files.write(new File(dir, "moved.txt").toPath(), "moved".getBytes());
        mountForWriting(dir);
        StandInClient.waitFor("the device's write", () -> StandInClient.device.media().contains("    MOVED.TXT   STANDIN.TXT"));
        assertTrue(dir.renameTo(new File(dir.getParentFile(), "moved")));

        StandInClient.click(toolbarButton());
        JOptionPane pane = StandInClient.waitForShowing(JOptionPane.class, p -> true);
        assertEquals("Virtual media changes could not be saved.", pane.getMessage());
        StandInClient.onEdt(() -> SwingUtilities.getWindowAncestor(pane).dispose());
        StandInClient.waitFor("the temp files removed", () -> tempFiles().isEmpty());
    }

    private static Object refusal(VirtualMediaDialog dialog) throws Exception {
        press(MediaMountRelay.class, false);
        JOptionPane pane = StandInClient.waitForShowing(JOptionPane.class, p -> true);
        StandInClient.onEdt(() -> SwingUtilities.getWindowAncestor(pane).dispose());
        assertTrue(dialog.isShowing());
        return pane.getMessage();
    }

    @Test
    public void mountRefusesNestedReadWriteFoldersAndMissingImages() throws Exception {
        File outer = tmp.newFolder("outer");
        File inner = new File(outer, "inner");
        inner.mkdir();
        File iso = iso("GONE");
        VirtualMediaDialog dialog = openDialog();
        add(dialog, "Folder", outer);
        add(dialog, "Folder", inner);
        StandInClient.onEdt(() -> {
            dialog.mediaTable.setValueAt(Boolean.TRUE, 0, 0);
            dialog.mediaTable.setValueAt(Boolean.TRUE, 1, 0);
        });
        assertEquals("Driver or path duplicate!", refusal(dialog));
        StandInClient.onEdt(() -> dialog.mediaTable.setValueAt(Boolean.FALSE, 1, 0));
        add(dialog, "ISO", iso);
        iso.delete();
        assertEquals("Can't open the image file.", refusal(dialog));
        press(MediaExitRelay.class, true);
        assertEquals(0, ClientFrame.instance.deviceStatus.mediaMounted);
    }
}
