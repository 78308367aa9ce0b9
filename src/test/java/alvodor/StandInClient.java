package alvodor;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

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

    /** Waits for a component of the type that matches, under root (null: in the showing windows), and returns it. */
    static <T extends Component> T find(Container root, Class<T> type, Predicate<T> match) throws Exception {
        Object[] found = new Object[1];
        waitFor("a " + type.getSimpleName(), () -> {
            try {
                found[0] = onEdt(() -> {
                    for (Component c : root != null ? new Component[] {root} : Window.getWindows()) {
                        Object t = c.isShowing() || root != null ? search(c, type, match) : null;
                        if (t != null) {
                            return t;
                        }
                    }
                    return null;
                });
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    private static <T extends Component> T search(Component c, Class<T> type, Predicate<T> match) {
        if (type.isInstance(c) && match.test(type.cast(c))) {
            return type.cast(c);
        }
        for (Component child : c instanceof Container ? ((Container) c).getComponents() : new Component[0]) {
            T t = search(child, type, match);
            if (t != null) {
                return t;
            }
        }
        return null;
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
