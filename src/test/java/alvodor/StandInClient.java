package alvodor;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;

import standin.KvmDevice;

/**
 * Starts the stand-in device on a free loopback port and the client against it the way a user
 * does (ClientFrame.main), and waits for what the tests look at.
 */
final class StandInClient {
    static final String USER = "admin";
    static final String PASSWORD = "admin";

    static KvmDevice device;
    static int port;

    static KvmDevice startDevice() throws Exception {
        device = new KvmDevice("KVM Stand-in", USER, PASSWORD);
        port = device.start(0);
        return device;
    }

    /** Direct connect: the session window opens on the device's screen. */
    static ClientFrame connect() throws Exception {
        ClientFrame.main(new String[] {"-a", "127.0.0.1", "-n", "" + port, "-u", USER, "-p", PASSWORD});
        waitFor("the session window", () -> ClientFrame.instance != null && ClientFrame.instance.isShowing());
        waitFor("a frame", () -> ClientFrame.connection.frameWidth > 0 && meanDifference() < 8);
        return ClientFrame.instance;
    }

    /** Mean absolute difference per colour channel between the client's screen and the device's. */
    static double meanDifference() {
        BufferedImage device = StandInClient.device.screenImage();
        BufferedImage client = ClientFrame.connection.screenBuffer.getBaseImage();
        long sum = 0;
        int n = 0;
        for (int y = 0; y < device.getHeight(); y += 4) {
            for (int x = 0; x < device.getWidth(); x += 4) {
                int a = device.getRGB(x, y);
                int b = client.getRGB(x, y);
                for (int s = 0; s < 24; s += 8) {
                    sum += Math.abs(((a >> s) & 255) - ((b >> s) & 255));
                    n++;
                }
            }
        }
        return (double) sum / n;
    }

    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    /** The client's saved settings (Settings), shared by the test classes: clear them before a client starts. */
    static Preferences prefs() {
        return Preferences.userRoot().node("alvodor");
    }

    /** The first component of the type under root, menus included, whose action command, text or tool tip is text (null: any). */
    static <T extends Component> T find(Component root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(label(root)) || root instanceof AbstractButton
                && (text.equals(((AbstractButton) root).getActionCommand()) || text.equals(((AbstractButton) root).getToolTipText())))) {
            return type.cast(root);
        }
        Component[] children = root instanceof JMenu ? ((JMenu) root).getMenuComponents()
                : root instanceof Container ? ((Container) root).getComponents() : new Component[0];
        for (Component child : children) {
            T found = find(child, type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String label(Component c) {
        return c instanceof AbstractButton ? ((AbstractButton) c).getText() : c instanceof JLabel ? ((JLabel) c).getText() : null;
    }

    /** Waits for a showing window of the type. */
    static <T extends Window> T window(Class<T> type) throws InterruptedException {
        Window[] found = new Window[1];
        waitFor(type.getSimpleName(), () -> {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    found[0] = w;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    static <T> T onEdt(Callable<T> task) throws Exception {
        FutureTask<T> future = new FutureTask<T>(task);
        EventQueue.invokeLater(future);
        return future.get();
    }

    static void onEdt(Runnable task) throws Exception {
        EventQueue.invokeAndWait(task);
    }

    private StandInClient() {
    }
}
