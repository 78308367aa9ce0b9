package alvodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

public class DirectConnectTest {

    @BeforeClass
    public static void connectWithTheLongForm() throws Exception {
        StandInClient.startDevice();
        StandInClient.connect("Host=127.0.0.1", "ServPt=x:" + StandInClient.port, "Username=" + StandInClient.USER, "Password=" + StandInClient.PASSWORD);
    }

    @Test
    public void longFormShowsTheDeviceScreen() {
        assertEquals(Arrays.asList(StandInClient.USER), StandInClient.device.users());
        assertTrue(StandInClient.meanDifference() < 8);
    }

    @Test
    public void keysAndMouseReachTheDeviceThroughTheEncryptedChannel() throws Exception {
        StandInClient.device.encryptChannels(3);
        StandInClient.waitFor("the channel key", () -> ClientFrame.connection.channel.isEnabled(2));
        ImagePanel panel = ClientFrame.instance.display;
        StandInClient.type(panel, "ok");
        StandInClient.onEdt(() -> panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0, 200, 100, 0, false)));
        StandInClient.waitFor("the keys at the device", () -> StandInClient.device.typedText().endsWith("ok"));
        StandInClient.waitFor("the pointer at the device", () -> StandInClient.device.pointer().equals(new Point(200, 100)));
        assertTrue(StandInClient.device.channelPackets() > 0);
    }
}
