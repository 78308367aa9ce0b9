package alvodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.BeforeClass;
import org.junit.Test;

public class StandInSessionTest {

    @BeforeClass
    public static void login() throws Exception {
        StandInClient.startDevice();
        StandInClient.connect();
    }

    @Test
    public void clientShowsTheDevicePicture() {
        assertEquals(1024, ClientFrame.connection.frameWidth);
        assertEquals(768, ClientFrame.connection.frameHeight);
        assertTrue(StandInClient.meanDifference() < 8);
    }

    @Test
    public void typedKeysReachTheDevice() throws Exception {
        ImagePanel panel = ClientFrame.instance.display;
        StandInClient.onEdt(() -> {
            for (char c : "hi".toCharArray()) {
                int code = KeyEvent.getExtendedKeyCodeForChar(c);
                panel.dispatchEvent(new KeyEvent(panel, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, c));
                panel.dispatchEvent(new KeyEvent(panel, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, 0, c));
                panel.dispatchEvent(new KeyEvent(panel, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, code, c));
            }
        });
        StandInClient.waitFor("the keys at the device", () -> StandInClient.device.typedText().endsWith("hi"));
    }
}
