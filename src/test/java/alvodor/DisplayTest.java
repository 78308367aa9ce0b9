package alvodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;

import org.junit.BeforeClass;
import org.junit.Test;

public class DisplayTest {

    @BeforeClass
    public static void login() throws Exception {
        StandInClient.startDevice();
        StandInClient.connect();
    }

    /** Chooses the toolbar's menu item with this action command. */
    static void menu(String command) throws Exception {
        AbstractButton item = StandInClient.find(ClientFrame.instance.toolbar.expandedPanel, AbstractButton.class, command);
        StandInClient.onEdt((Runnable) item::doClick);
    }

    static void mouse(int id, int x, int y, int modifiers) throws Exception {
        ImagePanel panel = ClientFrame.instance.display;
        StandInClient.onEdt(() -> panel.dispatchEvent(id == MouseEvent.MOUSE_WHEEL
            ? new MouseWheelEvent(panel, id, System.currentTimeMillis(), 0, x, y, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -1)
            : new MouseEvent(panel, id, System.currentTimeMillis(), modifiers, x, y, 1, false, MouseEvent.BUTTON1)));
    }

    static void waitForPointer(int x, int y) throws InterruptedException {
        StandInClient.waitFor("the pointer at " + x + "," + y, () -> StandInClient.device.pointer().equals(new Point(x, y)));
    }

    @Test
    public void clicksAndTheWheelArriveWhereMade() throws Exception {
        mouse(MouseEvent.MOUSE_PRESSED, 300, 200, InputEvent.BUTTON1_DOWN_MASK | InputEvent.BUTTON1_MASK);
        waitForPointer(300, 200);
        assertEquals(1, StandInClient.device.buttonsAndWheel()[0]);
        mouse(MouseEvent.MOUSE_RELEASED, 300, 200, InputEvent.BUTTON1_MASK);
        StandInClient.waitFor("the button released", () -> StandInClient.device.buttonsAndWheel()[0] == 0);
        int wheel = StandInClient.device.buttonsAndWheel()[1];
        mouse(MouseEvent.MOUSE_WHEEL, 310, 210, 0);
        waitForPointer(310, 210);
        assertEquals(wheel + 1, StandInClient.device.buttonsAndWheel()[1]);
    }

    @Test
    public void zoomShrinksTheWindowAndFitsThePictureAndTheMouse() throws Exception {
        assertTrue(DisplayScale.isFullScreen());
        menu("Zoom75");
        StandInClient.waitFor("the picture scaled to 75%", () -> ClientFrame.instance.display.getWidth() == 768
            && ClientFrame.connection.screenBuffer.isScaled()
            && near(ClientFrame.connection.screenBuffer.getScaledImage().getRGB(144, 66), StandInClient.device.screenImage().getRGB(192, 88)));
        assertEquals(576, ClientFrame.instance.display.getHeight());
        mouse(MouseEvent.MOUSE_MOVED, 384, 288, 0);
        waitForPointer(512, 384);
        mouse(MouseEvent.MOUSE_WHEEL, 300, 150, 0);
        waitForPointer(400, 200);
        menu("Zoomfix");
        assertFalse(ClientFrame.connection.fitToWindow);
        assertFalse(ClientFrame.connection.screenBuffer.isScaled());
        menu("Zoomfix");
        menu("Zoom100");
        StandInClient.waitFor("the window at 100%", () -> ClientFrame.instance.display.getWidth() == 1024);
    }

    @Test
    public void singleCursorMovesRelativelyOnceTheDeviceAllowsIt() throws Exception {
        AbstractButton automatic = StandInClient.find(ClientFrame.instance.toolbar.expandedPanel, AbstractButton.class, "AutomaticMS");
        StandInClient.waitFor("the device's mouse sync mode on the toolbar", automatic::isSelected);
        menu("cursor2");
        assertEquals(Cursor.CROSSHAIR_CURSOR, ClientFrame.instance.display.getCursor().getType());
        menu("ManualMS");
        StandInClient.waitFor("mouse sync mode 1 at the device", () -> StandInClient.device.videoState()[5] == 1);
        menu("cursor3");
        StandInClient.waitFor("the device's answer", () -> ClientFrame.instance.toolbar.isSyncAvailable());
        mouse(MouseEvent.MOUSE_MOVED, 400, 300, 0);
        Thread.sleep(300);
        Point before = StandInClient.device.pointer();
        mouse(MouseEvent.MOUSE_MOVED, 410, 305, 0);
        waitForPointer(before.x + 10, before.y + 5);
        mouse(MouseEvent.MOUSE_WHEEL, 420, 310, 0);
        waitForPointer(420, 310);
        menu("cursor1");
        assertEquals(Cursor.DEFAULT_CURSOR, ClientFrame.instance.display.getCursor().getType());
    }

    @Test
    public void calibrationReachesTheDevice() throws Exception {
        mouse(MouseEvent.MOUSE_MOVED, 200, 100, 0);
        waitForPointer(200, 100);
        StandInClient.onEdt((Runnable) new HotkeyActionTask(HotkeyManager.getInstance(), 3));
        waitForPointer(0, 0);
    }

    @Test
    public void snapshotSavesThePictureAsPngOrJpeg() throws Exception {
        File folder = Files.createTempDirectory(new File("").getAbsoluteFile().toPath(), "snapshots").toFile();
        ClientFrame.settings.setSnapshotPath(folder.getPath());
        ClientFrame.settings.setSnapFormat(1);
        menu("Snapshot");
        ClientFrame.settings.setSnapFormat(0);
        ClientFrame.settings.setSnapQuality(90);
        menu("Snapshot");
        File[] files = folder.listFiles();
        assertEquals(2, files.length);
        for (File file : files) {
            BufferedImage image = ImageIO.read(file);
            assertEquals(1024, image.getWidth());
            assertEquals(768, image.getHeight());
            assertTrue(near(StandInClient.device.screenImage().getRGB(192, 88), image.getRGB(192, 88)));
        }
    }

    @Test
    public void newDesktopSizeResizesTheViewAndNoSignalPaintsBlack() throws Exception {
        StandInClient.device.resize(800, 608);
        StandInClient.waitFor("the view at 800x608", () -> ClientFrame.connection.frameWidth == 800
            && ClientFrame.instance.display.getWidth() == 800 && StandInClient.meanDifference() < 8);
        assertEquals(608, ClientFrame.instance.display.getHeight());
        StandInClient.device.resize(1400, 1050);
        StandInClient.waitFor("the whole picture at 1400x1050", () -> ClientFrame.connection.frameWidth == 1400
            && StandInClient.meanDifference() < 8);
        StandInClient.device.resize(0, 0);
        StandInClient.waitFor("No Signal", () -> "No Signal".equals(ClientFrame.instance.toolbar.modeName));
        BufferedImage view = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        StandInClient.onEdt(() -> ClientFrame.instance.display.paint(view.getGraphics()));
        assertEquals(0, view.getRGB(50, 50) & 0xFFFFFF);
        File folder = Files.createTempDirectory(new File("").getAbsoluteFile().toPath(), "snapshots").toFile();
        ClientFrame.settings.setSnapshotPath(folder.getPath());
        menu("Snapshot");
        assertEquals(0, folder.listFiles().length);
        StandInClient.device.resize(1024, 768);
        StandInClient.waitFor("the picture back", () -> ClientFrame.connection.frameWidth == 1024 && StandInClient.meanDifference() < 8);
    }

    @Test
    public void localKmOccupancyBlanksTheViewUnderItsMessage() throws Exception {
        StandInClient.device.setStatus(6, 4);
        StandInClient.waitFor("the local console holding the KM", () -> ClientFrame.instance.deviceStatus.shareMode == 4);
        BufferedImage view = new BufferedImage(400, 100, BufferedImage.TYPE_INT_RGB);
        StandInClient.onEdt(() -> ClientFrame.instance.display.paint(view.getGraphics()));
        assertEquals(0, view.getRGB(300, 80) & 0xFFFFFF);
        assertTrue(near(view.getRGB(1, 1), 0xFFFFFF) || near(view.getRGB(1, 1), 0xFF0000));
        StandInClient.device.setStatus(6, 3);
        StandInClient.waitFor("the picture back", () -> StandInClient.meanDifference() < 8);
    }

    @Test
    public void grayDecodesGreyAndTheRefreshTimerAsksForWholeFrames() throws Exception {
        menu("Gray");
        StandInClient.waitFor("a grey picture", () -> isGrey(ClientFrame.connection.screenBuffer.getBaseImage().getRGB(700, 88)));
        menu("Gray");
        StandInClient.waitFor("a colour picture", () -> !isGrey(ClientFrame.connection.screenBuffer.getBaseImage().getRGB(700, 88)));
        BufferedImage image = ClientFrame.connection.screenBuffer.getBaseImage();
        StandInClient.onEdt(() -> image.getGraphics().fillRect(0, 0, 1024, 768));
        ClientFrame.settings.setEnableRefresh(true);
        ClientFrame.settings.setRefreshTimeInterval(1);
        ClientFrame.connection.applySettings();
        StandInClient.waitFor("a whole frame", () -> StandInClient.meanDifference() < 8);
        ClientFrame.settings.setEnableRefresh(false);
        ClientFrame.connection.applySettings();
    }

    private static boolean isGrey(int rgb) {
        return near(rgb, (rgb & 255) * 0x10101);
    }

    static boolean near(int a, int b) {
        for (int s = 0; s < 24; s += 8) {
            if (Math.abs((a >> s & 255) - (b >> s & 255)) > 16) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void screenModeFillsTheScreenAndComesBack() throws Exception {
        menu("fullscreenscale");
        StandInClient.waitFor("full screen", () -> ClientFrame.instance.fullscreen && ClientFrame.instance.isShowing()
            && ClientFrame.instance.getWidth() == ClientFrame.getDisplaySize().width);
        assertTrue(ClientFrame.instance.isUndecorated());
        menu("fullscreenscale");
        StandInClient.waitFor("the window back", () -> !ClientFrame.instance.fullscreen && ClientFrame.instance.isShowing()
            && ClientFrame.instance.display.getWidth() == 1024);
    }
}
