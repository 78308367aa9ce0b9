// Stands in for the KVM-over-IP device: its session port, the host screen, keyboard and mouse behind it, and discovery.
package standin;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public final class KvmDevice {
    final String name;
    final String user;
    volatile String password;
    final KeyPair keys;
    final Screen screen = new Screen();
    final List<Session> sessions = new CopyOnWriteArrayList<>();
    final Keyboard keyboard = new Keyboard();
    public final MacroStore macros = new MacroStore(this);
    int pointerX, pointerY, buttons, wheel;
    int quality, tolerance, colourDepth;
    boolean colourDepthOn;
    int positionX, positionY;
    private int savedX, savedY;
    int mouseSync;
    final MediaPort media = new MediaPort(this);
    /** Codec of the keyboard and mouse channel (0 off, 1 DES, 2 3DES, 3 AES, 4 RC4) and the channel packets opened. */
    volatile int channelCodec;
    private int channelPackets;
    /** 214/50 slots 0..7: 2 virtual media (1 allowed, 2 allowed with writing), 3 language (1 English), 4 grey disabled, 5 media mounted, 6 share mode (3 share), 7 share argument. */
    final byte[] status = {0, 0, 2, 1, 0, 0, 3, 0};
    /** 201/13 flags: 2 power management, 4 | 16 telnet (0x80 would mean no tool jars to download). */
    int deviceFlags = 0x16;
    final ChatRelay chat = new ChatRelay(this);
    final ToolServer tools = new ToolServer();
    int toolPort;
    ConfigStore config;
    private ServerSocket server;
    private Discovery discovery;
    private Timer clock;

    public KvmDevice(String name, String user, String password) throws GeneralSecurityException {
        this.name = name;
        this.user = user;
        this.password = password;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keys = generator.generateKeyPair();
        redraw();
    }

    /** Listens on 127.0.0.1 (port 0 = any free port), the media port on the next one, and returns the port. */
    public int start(int port) throws IOException {
        while (true) {
            server = new ServerSocket();
            server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
            try {
                media.start(server.getLocalPort() + 1);
                break;
            } catch (IOException e) {
                server.close();
                if (port != 0) {
                    throw e;
                }
            }
        }
        config = new ConfigStore(name, user, password, server.getLocalPort());
        Thread accept = new Thread(this::accept, "stand-in " + server.getLocalPort());
        accept.setDaemon(true);
        accept.start();
        clock = new Timer(true);
        clock.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                redraw();
            }
        }, 1000 - System.currentTimeMillis() % 1000, 1000);
        toolPort = tools.start();
        return server.getLocalPort();
    }

    /** Answers discovery datagrams on 127.0.0.1:udpPort (0 = any free port); returns the port. */
    public int startDiscovery(int udpPort) throws IOException {
        discovery = new Discovery(this, udpPort);
        discovery.start();
        return discovery.port();
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() {
        clock.cancel();
        tools.stop();
        try {
            server.close();
        } catch (IOException e) {
            // already closed
        }
        if (discovery != null) {
            discovery.close();
        }
        media.close();
        for (Session s : sessions) {
            s.close();
        }
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread t = new Thread(new Session(this, socket), "stand-in session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    boolean checkLogin(String name, byte[] challenge, byte[] digest) throws GeneralSecurityException {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update((byte) 0);
        md5.update(password.getBytes(StandardCharsets.UTF_8));
        md5.update(challenge);
        return user.equals(name) && MessageDigest.isEqual(md5.digest(), digest);
    }

    /** Adds a logged-in session and returns its user id (1..127). */
    synchronized int join(Session session) {
        int id = 1;
        for (Session s : sessions) {
            id = Math.max(id, s.userId + 1);
        }
        session.userId = id;
        sessions.add(session);
        return id;
    }

    void leave(Session session) {
        if (sessions.remove(session)) {
            chat.left(session);
            sendUserList();
        }
    }

    synchronized String userNames() {
        StringBuilder b = new StringBuilder();
        for (Session s : sessions) {
            b.append(s.userName).append(" (").append(s.userId).append(") ");
        }
        return b.toString();
    }

    /** 202 to every session: {id, flags, name length, name}*, then 0xFF. */
    void sendUserList() {
        ByteArrayOutputStream list = new ByteArrayOutputStream();
        for (Session s : sessions) {
            byte[] n = s.userName.getBytes(StandardCharsets.UTF_8);
            list.write(s.userId);
            list.write(s.flags);
            list.write(n.length);
            list.write(n, 0, n.length);
        }
        list.write(0xFF);
        for (Session s : sessions) {
            if (s.ready) {
                try {
                    s.sendUserList(list.toByteArray());
                } catch (IOException e) {
                    s.close();
                }
            }
        }
        redraw();
    }

    synchronized byte[] status() {
        return status.clone();
    }

    /** Status slot 5 (media mounted) from the client's 0xC9 8 / 7 or the media connection's end, sent to every session. */
    void mediaMounted(boolean mounted) {
        synchronized (this) {
            if (status[5] == (mounted ? 1 : 0)) {
                return;
            }
            status[5] = (byte) (mounted ? 1 : 0);
        }
        if (!mounted) {
            media.end();
        }
        sendStatus();
    }

    void sendStatus() {
        for (Session s : sessions) {
            try {
                if (s.ready) {
                    s.sendFramed(50, status(), false);
                    s.resend();
                }
            } catch (IOException e) {
                s.close();
            }
        }
        redraw();
    }

    /** 201/13, 244 bytes LE: flags, HTTP port, state, u16, u32, six 32-byte strings, u32, 32-byte key. */
    synchronized byte[] deviceInfo() {
        ByteBuffer b = ByteBuffer.allocate(244).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(deviceFlags);
        b.putInt(toolPort);
        b.putShort((short) 23);
        String[] texts = {user, password, ToolServer.POWER_FILE, ToolServer.TELNET_FILE, "127.0.0.1"};
        for (int i = 0; i < texts.length; i++) {
            byte[] t = texts[i].getBytes(StandardCharsets.UTF_8);
            b.position(16 + 32 * i);
            b.put(t, 0, Math.min(31, t.length));
        }
        return b.array();
    }

    /** 214/50 to every session. */
    /** Changes a status slot and tells every session: 2 virtual media (0 none, 1 read only, 2 with writing), 3 language (1 English, 2 German), 4 grey disabled. */
    public void setStatus(int slot, int value) {
        synchronized (this) {
            status[slot] = (byte) value;
        }
        sendStatus();
    }

    /** Share mode in the status: 3 share, 1 local occupy, 2 remote occupy. */
    public synchronized int shareMode() {
        return status[6];
    }

    /** 112-byte discovery reply: name, TCP port LE at 24, id at 32, display name at 40. */
    byte[] discoveryReply() {
        ByteBuffer b = ByteBuffer.allocate(112).order(ByteOrder.LITTLE_ENDIAN);
        byte[] n = name.getBytes(StandardCharsets.UTF_8);
        b.put(n, 0, Math.min(19, n.length));
        b.putInt(24, port());
        b.position(32);
        b.put(new byte[] {2, 0, 0, 0, 0, 0, (byte) (port() >> 8), (byte) port()});
        b.put(n, 0, Math.min(52, n.length));
        return b.array();
    }

    void key(int mode, int value) {
        boolean ledsChanged;
        int leds;
        synchronized (this) {
            ledsChanged = keyboard.hid(mode, value);
            leds = keyboard.leds;
        }
        if (ledsChanged) {
            for (Session s : sessions) {
                try {
                    s.sendLeds(leds);
                } catch (IOException e) {
                    s.close();
                }
            }
        }
        redraw();
    }

    /** 0x05: buttons 1 left, 2 middle, 4 right, 8 wheel up, 16 wheel down, 0x40 relative (x, y signed deltas). */
    void pointer(int mask, int x, int y) {
        synchronized (this) {
            if ((mask & 0x40) != 0) {
                x += pointerX;
                y += pointerY;
            }
            pointerX = Math.max(0, Math.min(screen.width - 1, x));
            pointerY = Math.max(0, Math.min(screen.height - 1, y));
            buttons = mask & 7;
            wheel += ((mask & 8) != 0 ? 1 : 0) - ((mask & 16) != 0 ? 1 : 0);
        }
        redraw();
    }

    /** 0xD0: 0 auto-sync, 1 up, 2 left, 3 right, 4 down, 5 (tolerance << 3) + quality, 6 cancel, 7 colour depth (| 0xFF00 = on). */
    void videoSetting(int kind, int value) {
        synchronized (this) {
            switch (kind) {
                case 0:
                    positionX = positionY = savedX = savedY = 0;
                    break;
                case 1:
                    positionY -= 4;
                    break;
                case 2:
                    positionX -= 4;
                    break;
                case 3:
                    positionX += 4;
                    break;
                case 4:
                    positionY += 4;
                    break;
                case 5:
                    quality = value & 7;
                    tolerance = value >> 3;
                    savedX = positionX;
                    savedY = positionY;
                    break;
                case 6:
                    positionX = savedX;
                    positionY = savedY;
                    break;
                case 7:
                    colourDepthOn = (value & 0xFF00) == 0xFF00;
                    colourDepth = value & 0xFF;
                    break;
                default:
                    break;
            }
        }
        redraw();
    }

    /** 214/4 [mode]: answered with 214/4 [mode][aux 0 = relative mouse allowed] to every session. */
    void mouseSync(int mode) {
        synchronized (this) {
            mouseSync = mode;
        }
        for (Session s : sessions) {
            try {
                s.sendFramed(4, new byte[] {(byte) mode, 0}, false);
            } catch (IOException e) {
                s.close();
            }
        }
        redraw();
    }

    /** Turns on the encryption of the keyboard and mouse channel for every session, now and later. */
    public void encryptChannels(int codec) throws IOException {
        channelCodec = codec;
        for (Session s : sessions) {
            if (s.ready) {
                s.encryptChannel(codec);
            }
        }
    }

    synchronized void channelPacket() {
        channelPackets++;
    }

    public synchronized int channelPackets() {
        return channelPackets;
    }

    /** Draws the screen anew and sends the changes to the sessions waiting for them. */
    void redraw() {
        synchronized (this) {
            screen.draw(this);
        }
        for (Session s : sessions) {
            try {
                s.screenChanged();
            } catch (IOException e) {
                s.close();
            }
        }
    }

    /** A new desktop size, sent to the sessions as -223 (multiples of 16; 0 x 0 = no signal). */
    public void resize(int width, int height) {
        screen.resize(width, height);
        redraw();
    }

    /** The keys typed so far, as text (combinations as &lt;Ctrl-Alt-Delete&gt;). */
    public synchronized String typedText() {
        return keyboard.text.toString();
    }

    /** Every key message received: "press N", "release N", "mods 0xNN", "release all". */
    public synchronized List<String> keyLog() {
        return new ArrayList<>(keyboard.log);
    }

    /** Lock-key LEDs: 1 Caps, 2 Num, 4 Scroll. */
    public synchronized int leds() {
        return keyboard.leds;
    }

    public synchronized Point pointer() {
        return new Point(pointerX, pointerY);
    }

    /** Buttons held (1 left, 2 middle, 4 right) and the wheel count (up +1, down -1). */
    public synchronized int[] buttonsAndWheel() {
        return new int[] {buttons, wheel};
    }

    /** Video settings received: quality, tolerance, colour depth (| 0xFF00 when on), position x, y, mouse sync mode. */
    public synchronized int[] videoState() {
        return new int[] {quality, tolerance, colourDepth | (colourDepthOn ? 0xFF00 : 0), positionX, positionY, mouseSync};
    }

    /** The names of the users logged in. */
    public List<String> users() {
        List<String> names = new ArrayList<>();
        for (Session s : sessions) {
            names.add(s.userName);
        }
        return names;
    }

    /** What the host read from the mounted volumes (and wrote), one line each. */
    public List<String> media() {
        return new ArrayList<>(media.found);
    }

    /** What the client asked of the configuration store: "get", "put" and the types of its other 214 requests. */
    public String adminLog() {
        return config.log();
    }

    /** A copy of the framebuffer. */
    public BufferedImage screenImage() {
        return screen.copy();
    }

    public static void main(String[] args) throws Exception {
        int port = 9000;
        int discoveryPort = 9000;
        String user = "admin";
        String password = "admin";
        String name = "KVM Stand-in";
        int language = 1;
        int codec = 0;
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--port":
                    port = Integer.parseInt(args[i + 1]);
                    break;
                case "--discovery":
                    discoveryPort = Integer.parseInt(args[i + 1]);
                    break;
                case "--user":
                    user = args[i + 1];
                    break;
                case "--password":
                    password = args[i + 1];
                    break;
                case "--name":
                    name = args[i + 1];
                    break;
                case "--language":
                    language = Integer.parseInt(args[i + 1]);
                    break;
                case "--channel-codec":
                    codec = Integer.parseInt(args[i + 1]);
                    break;
                default:
                    throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        KvmDevice device = new KvmDevice(name, user, password);
        device.status[3] = (byte) language;
        device.channelCodec = codec;
        System.out.println(name + " on 127.0.0.1:" + device.start(port) + (discoveryPort > 0 ? ", discovery on UDP " + device.startDiscovery(discoveryPort) : ""));
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = console.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            if (words.length == 3 && words[0].equals("size")) {
                device.resize(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
            }
        }
        Thread.currentThread().join();
    }
}
