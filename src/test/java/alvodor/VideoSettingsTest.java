package alvodor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JButton;

import org.junit.BeforeClass;
import org.junit.Test;

public class VideoSettingsTest {

    @BeforeClass
    public static void login() throws Exception {
        StandInClient.startDevice();
        StandInClient.connect();
    }

    /** Opens the dialog from the toolbar's Video menu. */
    static VideoSettingsDialog open() throws Exception {
        StandInClient.click(StandInClient.find(ClientFrame.instance.toolbar.expandedPanel, AbstractButton.class, "Settings"));
        return StandInClient.waitForShowing(VideoSettingsDialog.class, d -> true);
    }

    /** Clicks the dialog's button that this relay listens to. */
    static void press(Class<?> relay) throws Exception {
        AbstractButton button = StandInClient.waitForShowing(AbstractButton.class,
            b -> Arrays.stream(b.getActionListeners()).anyMatch(relay::isInstance));
        StandInClient.onEdt((Runnable) button::doClick);
    }

    static void waitForVideo(String what, int index, int value) throws InterruptedException {
        StandInClient.waitFor(what, () -> StandInClient.device.videoState()[index] == value);
    }

    @Test
    public void positionQualityAndColourDepthReachTheDeviceAndCancelRestoresThePosition() throws Exception {
        VideoSettingsDialog dialog = open();
        press(VideoSettingsUpClickedRelay.class);
        press(VideoSettingsRightClickedRelay.class);
        waitForVideo("the picture moved up", 4, -4);
        waitForVideo("the picture moved right", 3, 4);
        press(VideoSettingsCancelRelay.class);
        waitForVideo("the position restored", 4, 0);
        assertFalse(dialog.isDisplayable());
        VideoSettingsDialog second = open();
        StandInClient.onEdt(() -> {
            second.qualitySlider.setValue(2);
            second.colorDepthEnabledCheck.setSelected(true);
            second.colorDepthSlider.setValue(3);
        });
        press(VideoSettingsOkRelay.class);
        waitForVideo("quality 2", 0, 2);
        waitForVideo("colour depth 3", 2, 0xFF03);
        StandInClient.waitFor("the picture at the new quality", () -> StandInClient.meanDifference() < 8);
        VideoSettingsDialog third = open();
        StandInClient.onEdt(() -> {
            third.qualitySlider.setValue(4);
            third.colorDepthEnabledCheck.setSelected(false);
        });
        press(VideoSettingsOkRelay.class);
        waitForVideo("colour depth off", 2, 3);
    }

    @Test
    public void gammaCurveIsLookedUpLocallyAndCancelRestoresIt() throws Exception {
        VideoSettingsDialog dialog = open();
        StandInClient.onEdt(() -> dialog.presetCombo.setSelectedIndex(1));
        char[] curve = dialog.videoView.getModel().getCurve(0).clone();
        assertNotEquals(128, curve[128]);
        StandInClient.waitFor("the picture through the curve", () -> lookedUp(curve));
        press(VideoSettingsCurveResetRelay.class);
        press(VideoSettingsDownClickedRelay.class);
        waitForVideo("the picture moved down", 4, 4);
        StandInClient.waitFor("the moved colour bars", () -> DisplayTest.near(StandInClient.device.screenImage().getRGB(320, 66),
            ClientFrame.connection.screenBuffer.getBaseImage().getRGB(320, 66)));
        press(VideoSettingsCancelRelay.class);
        waitForVideo("the position restored", 4, 0);
    }

    /** The client's picture is the device's through the curve. */
    private static boolean lookedUp(char[] curve) {
        BufferedImage device = StandInClient.device.screenImage();
        BufferedImage client = ClientFrame.connection.screenBuffer.getBaseImage();
        long sum = 0;
        for (int y = 0; y < 768; y += 8) {
            for (int x = 0; x < 1024; x += 8) {
                for (int s = 0; s < 24; s += 8) {
                    sum += Math.abs(curve[device.getRGB(x, y) >> s & 255] - (client.getRGB(x, y) >> s & 255));
                }
            }
        }
        return sum / (128 * 96 * 3) < 8;
    }

    @Test
    public void autoSyncWaitBoxClosesOnTheDevicesAnswer() throws Exception {
        open();
        press(VideoSettingsLeftClickedRelay.class);
        waitForVideo("the picture moved left", 3, -4);
        press(VideoSettingsAutoSyncRelay.class);
        ProgressDialog wait = (ProgressDialog) ClientFrame.activeDialog;
        assertTrue(wait.isShowing());
        waitForVideo("the position synchronised", 3, 0);
        StandInClient.waitFor("the wait box closed by 208", () -> ClientFrame.activeDialog == null && !wait.isDisplayable());
        press(VideoSettingsCancelRelay.class);
    }

    @Test
    public void rightClickOnTheToolbarButtonSynchronises() throws Exception {
        ClientFrame.connection.sendClientSetting(4, 0);
        waitForVideo("the picture moved down", 4, 4);
        JButton button = Arrays.stream(ClientFrame.instance.toolbar.entries)
            .filter(e -> "Settings".equals(e.actionCommand)).findFirst().get().button;
        StandInClient.onEdt(() -> button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_CLICKED,
            System.currentTimeMillis(), InputEvent.BUTTON3_MASK, 5, 5, 1, false, MouseEvent.BUTTON3)));
        waitForVideo("the position synchronised", 4, 0);
    }
}
