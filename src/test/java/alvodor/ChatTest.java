package alvodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.text.Document;

import org.junit.BeforeClass;
import org.junit.Test;

/** Two clients on one device: the first in the test's own classes, the second loaded apart from them. */
public class ChatTest {
    static Object second;

    @BeforeClass
    public static void twoClients() throws Exception {
        StandInClient.prefs().clear();
        StandInClient.startDevice();
        StandInClient.connect();
        URL classes = ClientFrame.class.getProtectionDomain().getCodeSource().getLocation();
        ClassLoader apart = new URLClassLoader(new URL[] {classes}, ChatTest.class.getClassLoader()) {
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                synchronized (getClassLoadingLock(name)) {
                    Class<?> c = findLoadedClass(name);
                    return c != null ? c : name.startsWith("alvodor.") ? findClass(name) : super.loadClass(name, resolve);
                }
            }
        };
        Class<?> frame = apart.loadClass(ClientFrame.class.getName());
        frame.getMethod("main", String[].class).invoke(null, (Object) new String[] {"-a", "127.0.0.1", "-n", "" + StandInClient.port,
            "-u", StandInClient.USER, "-p", StandInClient.PASSWORD});
        StandInClient.waitFor("the second client", () -> (second = get(frame, "instance")) != null && get(second, "messageCenter") != null);
        StandInClient.waitFor("both users at both clients",
            () -> ClientFrame.connection.users.size() == 3 && ((List) get(get(frame, "connection"), "users")).size() == 3);
    }

    @Test
    public void usersSeeEachOtherAndExchangeMessages() throws Exception {
        Container firstBoard = openBoard(ClientFrame.instance);
        int secondId = (Integer) get(get(second, "connection"), "localUserId");
        JList users = StandInClient.find(firstBoard, JList.class, null);
        StandInClient.onEdt(() -> {
            for (int i = 0; i < users.getModel().getSize(); i++) {
                if (((UserEntry) users.getModel().getElementAt(i)).id == secondId) {
                    users.setSelectedIndex(i);
                }
            }
        });
        send(firstBoard, "hello second");
        Document secondText = (Document) get(second, "messageDocument");
        StandInClient.waitFor("the message at the second", () -> text(secondText).equals("admin:\r\nhello second\r\n"));
        Object secondLabel = get(get(second, "toolbar"), "modeLabel");
        StandInClient.waitFor("the message in the second's toolbar, its board closed",
            () -> ((javax.swing.JLabel) secondLabel).getText().equals("hello second\r\n"));

        Container secondBoard = openBoard(second);
        send(secondBoard, "hello first");
        Document firstText = (Document) get(ClientFrame.instance, "messageDocument");
        StandInClient.waitFor("the answer at the first", () -> text(firstText).contains("admin:\r\nhello second\r\nadmin:\r\nhello first\r\n"));
        StandInClient.waitFor("the second's toolbar label back", () -> ((javax.swing.JLabel) secondLabel).getText().contains("1024x768@60"));
    }

    @Test
    public void blockedChatGetsNoMessages() throws Exception {
        AbstractButton block = StandInClient.find((Container) get(second, "messageCenter"), AbstractButton.class, "Block Chat");
        int secondId = (Integer) get(get(second, "connection"), "localUserId");
        StandInClient.onEdt(() -> block.doClick());
        StandInClient.waitFor("the second's chat off at the first", () -> (flags(secondId) & 1) == 0);
        Document secondText = (Document) get(second, "messageDocument");
        int before = secondText.getLength();
        send(openBoard(ClientFrame.instance), "not for a blocked user");
        StandInClient.waitFor("the echo at the first", () -> text((Document) get(ClientFrame.instance, "messageDocument")).contains("blocked"));
        Thread.sleep(300);
        assertEquals(before, secondText.getLength());
        StandInClient.onEdt(() -> block.doClick());
        StandInClient.waitFor("the second's chat on again", () -> (flags(secondId) & 1) == 1);
    }

    @Test
    public void occupyingTheKvmShowsOnTheOther() throws Exception {
        AbstractButton occupy = StandInClient.find(openBoard(ClientFrame.instance), AbstractButton.class, "Occupy KVM");
        Object secondConnection = get(second, "connection");
        AbstractButton secondOccupy = StandInClient.find((Container) get(second, "messageCenter"), AbstractButton.class, "Occupy KVM");
        StandInClient.onEdt(() -> occupy.doClick());
        StandInClient.waitFor("the KVM taken at the second",
            () -> ((String) get(secondConnection, "statusText")).endsWith(" occupied KVM.") && !secondOccupy.isEnabled());
        assertTrue(occupy.isSelected());
        StandInClient.onEdt(() -> occupy.doClick());
        StandInClient.waitFor("the KVM free at the second", () -> "".equals(get(secondConnection, "statusText")) && secondOccupy.isEnabled());
    }

    @Test
    public void shareModeFollowsTheDevice() throws Exception {
        Object secondConnection = get(second, "connection");
        choose("LocalShare_Remote");
        StandInClient.waitFor("remote occupy at the second",
            () -> ((String) get(secondConnection, "overlayText")).endsWith(" occupied KVM.") && ClientFrame.instance.deviceStatus.shareMode == 2);
        choose("LocalShare_Local");
        StandInClient.waitFor("local occupy", () -> "Local occupied KM".equals(get(ClientFrame.instance.display, "message")));
        StandInClient.waitFor("the second's overlay cleared", () -> "".equals(get(secondConnection, "overlayText")));
        choose("LocalShare_Share");
        StandInClient.waitFor("share", () -> StandInClient.device.shareMode() == 3 && ClientFrame.instance.deviceStatus.shareMode == 3);
    }

    /** A user's flags as the first client has them. */
    private static int flags(int id) {
        for (Object user : ClientFrame.connection.users) {
            if (((UserEntry) user).id == id) {
                return ((UserEntry) user).flags;
            }
        }
        return -1;
    }

    /** Picks an entry of the toolbar's Local/Remote Share Mode menu. */
    private static void choose(String command) throws Exception {
        AbstractButton item = item(ClientFrame.instance, command);
        StandInClient.onEdt(() -> item.doClick());
    }

    /** Opens the Message Board from a client's toolbar (its Advanced menu). */
    private static Container openBoard(Object frame) throws Exception {
        AbstractButton item = item(frame, "MessageCenter");
        StandInClient.onEdt(() -> item.doClick());
        Container board = (Container) get(frame, "messageCenter");
        StandInClient.waitFor("the board", board::isShowing);
        return board;
    }

    /** A toolbar entry of a client, also while the toolbar is hidden to its handle. */
    private static AbstractButton item(Object frame, String command) throws InterruptedException {
        AbstractButton[] item = new AbstractButton[1];
        StandInClient.waitFor(command, () -> (item[0] = StandInClient.find((Container) get(get(frame, "toolbar"), "expandedPanel"),
            AbstractButton.class, command)) != null);
        return item[0];
    }

    private static void send(Container board, String text) throws Exception {
        JTextField input = StandInClient.find(board, JTextField.class, null);
        StandInClient.onEdt(() -> {
            input.setText(text);
            StandInClient.find(board, JButton.class, "Send").doClick();
        });
    }

    private static String text(Document d) {
        try {
            return d.getText(0, d.getLength());
        } catch (javax.swing.text.BadLocationException e) {
            throw new AssertionError(e);
        }
    }

    /** A field of an object, or a static one of a class, read across the two clients' classes. */
    static Object get(Object owner, String name) {
        try {
            for (Class<?> c = owner instanceof Class ? (Class<?>) owner : owner.getClass(); ; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (f.getName().equals(name)) {
                        f.setAccessible(true);
                        return f.get(owner instanceof Class ? null : owner);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }
}
