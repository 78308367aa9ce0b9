package alvodor;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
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
        return connect("-a", "127.0.0.1", "-n", "" + port, "-u", USER, "-p", PASSWORD);
    }

    /** Direct connect with these arguments. */
    static ClientFrame connect(String... args) throws Exception {
        ClientFrame.main(args);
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

    /** Waits for a showing component of the type (a window or a part of one) that passes the test. */
    static <T extends Component> T waitForShowing(Class<T> type, Predicate<T> test) throws InterruptedException {
        Object[] found = new Object[1];
        waitFor("a " + type.getSimpleName(), () -> {
            for (Window w : Window.getWindows()) {
                if ((found[0] = find(w, type, t -> t.isShowing() && test.test(t))) != null) {
                    return true;
                }
            }
            return false;
        });
        return type.cast(found[0]);
    }

    /** The first component of the type under root, menus included, whose action command, text or tool tip is text (null: any). */
    static <T extends Component> T find(Component root, Class<T> type, String text) {
        return find(root, type, c -> text == null || text.equals(c instanceof JLabel ? ((JLabel) c).getText() : null)
            || c instanceof AbstractButton && (text.equals(((AbstractButton) c).getText())
            || text.equals(((AbstractButton) c).getActionCommand()) || text.equals(((AbstractButton) c).getToolTipText())));
    }

    private static <T extends Component> T find(Component c, Class<T> type, Predicate<T> test) {
        if (type.isInstance(c) && test.test(type.cast(c))) {
            return type.cast(c);
        }
        for (Component child : c instanceof JMenu ? ((JMenu) c).getMenuComponents()
                : c instanceof Container ? ((Container) c).getComponents() : new Component[0]) {
            T t = find(child, type, test);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** Clicks a button as a user does; a modal dialog it opens does not hold up the caller. */
    static void click(AbstractButton button) {
        EventQueue.invokeLater(button::doClick);
    }

    /** Types the text into the component, key by key. */
    static void type(Component target, String text) throws Exception {
        onEdt(() -> {
            for (char c : text.toCharArray()) {
                int code = KeyEvent.getExtendedKeyCodeForChar(c);
                target.dispatchEvent(new KeyEvent(target, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, c));
                target.dispatchEvent(new KeyEvent(target, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, 0, c));
                target.dispatchEvent(new KeyEvent(target, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, code, c));
            }
        });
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
