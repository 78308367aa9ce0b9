// Stands in for one connection to the KVM-over-IP device's session port: login, the client's messages, the video.
package standin;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PushbackInputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class Session implements Runnable {
    /** Remote View, control, Admin Utility, power management, log, access, change password. */
    static final int PERMISSIONS = 0x029F;
    /** Telnet (the Remote Console page's Open Telnet, with the serial console enabled). */
    static final int CAPABILITIES = 4;
    static final int REFRESH_HZ = 60;

    final KvmDevice device;
    private final Socket socket;
    private final DataInputStream in;
    private final PushbackInputStream pushback;
    private volatile ChannelCipher channel;
    private final DataOutputStream out;
    private final SecureRandom random = new SecureRandom();
    private Cipher receiveCipher;
    private Cipher sendCipher;
    private final byte[] imageKey = new byte[16];
    int userId = -1;
    String userName;
    final long since = System.currentTimeMillis();
    int flags = ChatRelay.CHAT;
    /** After ServerInit: the client reads messages. */
    volatile boolean ready;
    private int[] sent;
    private int sentWidth, sentHeight, sentQuality;
    private boolean updatePending;

    Session(KvmDevice device, Socket socket) throws IOException {
        this.device = device;
        this.socket = socket;
        socket.setTcpNoDelay(true);
        in = new DataInputStream(pushback = new PushbackInputStream(socket.getInputStream(), 256));
        out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
    }

    public void run() {
        try {
            if (login()) {
                serve();
            }
        } catch (IOException | GeneralSecurityException e) {
            // the client went away
        } finally {
            close();
            device.leave(this);
        }
    }

    void close() {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private boolean login() throws IOException, GeneralSecurityException {
        synchronized (this) {
            out.write("RFB 009.123\n".getBytes(StandardCharsets.US_ASCII));
            byte[] key = device.keys.getPublic().getEncoded();
            out.writeInt(key.length);
            out.write(key);
            out.flush();
        }
        byte[] version = read(12);
        if (!new String(version, 0, 7, StandardCharsets.US_ASCII).equals("RFB 009")) {
            return false;
        }
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, device.keys.getPrivate());
        byte[] wrapped = read((((RSAPublicKey) device.keys.getPublic()).getModulus().bitLength() + 7) / 8);
        SecretKeySpec sessionKey = new SecretKeySpec(rsa.doFinal(wrapped), "RC4");
        receiveCipher = Cipher.getInstance("RC4");
        receiveCipher.init(Cipher.DECRYPT_MODE, sessionKey);
        sendCipher = Cipher.getInstance("RC4");
        sendCipher.init(Cipher.ENCRYPT_MODE, sessionKey);
        synchronized (this) {
            out.writeInt(52);
        }
        while (true) {
            byte[] challenge = new byte[16];
            random.nextBytes(challenge);
            synchronized (this) {
                out.write(challenge);
                out.flush();
            }
            String user = new String(read(in.readUnsignedShort()), StandardCharsets.UTF_8);
            decrypt(read(in.readUnsignedShort()));
            byte[] digest = read(16);
            if (device.checkLogin(user, challenge, digest)) {
                userName = user;
                break;
            }
            synchronized (this) {
                out.writeInt(1);
            }
        }
        userId = device.join(this);
        random.nextBytes(imageKey);
        synchronized (this) {
            out.writeInt(PERMISSIONS << 16 | userId << 8);
            out.writeInt(Integer.reverseBytes(CAPABILITIES));
            out.write(encrypt(imageKey));
            out.flush();
        }
        return true;
    }

    /** Reads the client's messages (protocol.md 3.1) and hands each to its handler. */
    private void serve() throws IOException {
        while (true) {
            int type = in.readUnsignedByte();
            switch (type) {
                case 0x00:
                    read(19);
                    break;
                case 0x02: {
                    byte[] h = read(3);
                    read(4 * ((h[1] & 255) << 8 | h[2] & 255));
                    break;
                }
                case 0x03:
                    frameRequest(read(9)[0] == 0);
                    break;
                case 0x05: {
                    byte[] m = decrypt(read(5));
                    device.pointer(m[0] & 255, (short) ((m[1] & 255) << 8 | m[2] & 255), (short) ((m[3] & 255) << 8 | m[4] & 255));
                    break;
                }
                case 0x10:
                    serverInit();
                    break;
                case 0xC9: {
                    byte[] h = decrypt(read(3));
                    userMessage(h[0] & 255, decrypt(read((h[1] & 255) << 8 | h[2] & 255)));
                    break;
                }
                case 0xCB:
                    read(3);
                    device.pointer(0, 0, 0);
                    break;
                case 0xCC: {
                    byte[] h = decrypt(read(3));
                    device.password = new String(decrypt(read((h[1] & 255) << 8 | h[2] & 255)), StandardCharsets.UTF_8);
                    break;
                }
                case 0xCD:
                    decrypt(read(3));
                    sendFramed(53, device.macros.intoConfig(device.config.record(userName)), true);
                    break;
                case 0xCE: {
                    byte[] h = decrypt(read(3));
                    byte[] upload = decrypt(read((h[0] & 255) << 16 | (h[1] & 255) << 8 | h[2] & 255));
                    device.config.store(userName, upload);
                    device.macros.fromConfig(upload);
                    sendServerMessage(9, 0, 0, new byte[0]);
                    break;
                }
                case 0xD0: {
                    byte[] m = read(3);
                    videoSetting(m[0] & 255, m[1] & 255 | (m[2] & 255) << 8);
                    break;
                }
                case 0xD3: {
                    byte[] m = decrypt(read(3));
                    device.key(m[0] & 255, (m[1] & 255) << 8 | m[2] & 255);
                    break;
                }
                case 0xD6: {
                    int kind = in.readInt();
                    byte[] payload = read(in.readInt());
                    framed(kind & Integer.MAX_VALUE, kind < 0 ? decrypt(payload) : payload);
                    break;
                }
                case 0xFF:
                    read(3);
                    device.macros.logout();
                    return;
                default:
                    throw new IOException("unknown client message " + type);
            }
        }
    }

    /** 0xC9: kind, then own id, recipient count, recipients, UTF-16LE text (chat), or nothing (media mounted 8 / unmounted 7, keep-alive 14). */
    private void userMessage(int kind, byte[] payload) {
        if (kind == 8 || kind == 7) {
            device.mediaMounted(kind == 8);
        }
        device.chat.userMessage(this, kind, payload);
    }

    /** 0xD6: framed requests. */
    private void framed(int kind, byte[] payload) throws IOException {
        switch (kind) {
            case 2:
                pushback.unread(channel.open(payload));
                device.channelPacket();
                break;
            case 4:
                device.mouseSync(payload[0] & 255);
                break;
            case 6:
                device.macros.systemMacros(this, payload);
                break;
            case 11:
                LanguageTable.request(this, payload);
                break;
            case 15:
                device.macros.exitMacro(this, payload);
                break;
            case 25:
                device.chat.shareMode(this, payload[0] & 255, payload[1] & 255);
                break;
            default:
                device.config.asked(kind);
                AdminRequests.answer(this, kind, payload);
                break;
        }
    }

    /** Auto-sync takes this long before 208 answers it. */
    static final int AUTO_SYNC_MILLIS = 1000;

    private void videoSetting(int kind, int value) throws IOException {
        device.videoSetting(kind, value);
        if (kind == 0) {
            Thread answer = new Thread(() -> {
                try {
                    Thread.sleep(AUTO_SYNC_MILLIS);
                    synchronized (this) {
                        out.write(new byte[] {(byte) 208, 0, 0, 0});
                        out.flush();
                    }
                } catch (IOException | InterruptedException e) {
                    close();
                }
            }, "stand-in auto-sync");
            answer.setDaemon(true);
            answer.start();
        }
    }

    private void serverInit() throws IOException {
        byte[] name = device.name.getBytes(StandardCharsets.UTF_8);
        synchronized (this) {
            synchronized (device.screen) {
                sentWidth = device.screen.width;
                sentHeight = device.screen.height;
            }
            out.writeShort(sentWidth);
            out.writeShort(sentHeight);
            out.write(new byte[] {32, 24, 0, 1, 0, (byte) 255, 0, (byte) 255, 0, (byte) 255, 16, 8, 0, REFRESH_HZ, 0, 0});
            out.writeInt(name.length);
            out.write(name);
            out.flush();
            ready = true;
        }
        device.sendUserList();
        sendServerMessage(13, 0, 0, device.deviceInfo());
        sendFramed(50, device.status(), false);
        sendFramed(80, ("V1.0.100#" + device.name).getBytes(StandardCharsets.UTF_8), false);
        sendFramed(4, new byte[] {(byte) device.videoState()[5], 0}, false);
        if (device.channelCodec != 0) {
            encryptChannel(device.channelCodec);
        }
    }

    /** Hands the session a channel key (214/1, encrypted) and turns on channel 2 with it (214/100). */
    synchronized void encryptChannel(int codec) throws IOException {
        channel = new ChannelCipher(codec);
        sendFramed(1, channel.configure(), true);
        sendFramed(100, channel.mode(), false);
    }

    /** A framebuffer update request: full now; incremental when something has changed, else held until it does. */
    private synchronized void frameRequest(boolean full) throws IOException {
        if (full) {
            sent = null;
        }
        updatePending = true;
        screenChanged();
    }

    /** The next update holds the whole picture (after a status change: the client may have cleared its copy). */
    synchronized void resend() {
        sent = null;
    }

    synchronized void screenChanged() throws IOException {
        if (!updatePending) {
            return;
        }
        int[] now;
        int width, height;
        synchronized (device.screen) {
            now = device.screen.snapshot();
            width = device.screen.width;
            height = device.screen.height;
        }
        if (width != sentWidth || height != sentHeight) {
            out.write(new byte[] {0, 0, 0, 1});
            out.writeShort(REFRESH_HZ);
            out.writeShort(0);
            out.writeShort(width);
            out.writeShort(height);
            out.writeInt(-223);
            out.flush();
            sentWidth = width;
            sentHeight = height;
            sent = null;
            updatePending = false;
            return;
        }
        int quality = device.quality;
        if (width == 0) {
            return;
        }
        int columns = (width + 15) / 16;
        boolean[] changed = null;
        if (sent != null && quality == sentQuality) {
            changed = new boolean[columns * ((height + 15) / 16)];
            boolean any = false;
            for (int i = 0; i < now.length; i++) {
                if (now[i] != sent[i]) {
                    changed[i / width / 16 * columns + i % width / 16] = true;
                    any = true;
                }
            }
            if (!any) {
                return;
            }
        }
        byte[] data = VideoEncoder.encode(now, width, height, changed, quality, imageKey);
        out.write(new byte[] {0, 0, 0, 1});
        out.writeShort(0);
        out.writeShort(0);
        out.writeShort(width);
        out.writeShort(height);
        out.writeInt(21);
        out.writeInt(data.length);
        out.write(data);
        out.flush();
        sent = now;
        sentQuality = quality;
        updatePending = false;
    }

    /** 214: u32 type (bit 31 = payload encrypted), u32 length, payload. */
    synchronized void sendFramed(int kind, byte[] payload, boolean encrypted) throws IOException {
        out.write(0xD6);
        out.writeInt(encrypted ? kind | Integer.MIN_VALUE : kind);
        out.writeInt(payload.length);
        out.write(encrypted ? encrypt(payload) : payload);
        out.flush();
    }

    /** 201: type, u16 length; with a length: sender, flags, payload. All after the first byte encrypted. */
    synchronized void sendServerMessage(int kind, int sender, int messageFlags, byte[] payload) throws IOException {
        int length = payload == null ? 0 : payload.length + 2;
        byte[] m = new byte[4 + length];
        m[0] = (byte) 201;
        m[1] = (byte) kind;
        m[2] = (byte) (length >> 8);
        m[3] = (byte) length;
        if (payload != null) {
            m[4] = (byte) sender;
            m[5] = (byte) messageFlags;
            System.arraycopy(payload, 0, m, 6, payload.length);
        }
        byte[] tail = encrypt(Arrays.copyOfRange(m, 1, m.length));
        System.arraycopy(tail, 0, m, 1, tail.length);
        out.write(m);
        out.flush();
    }

    /** 202: the user list. */
    synchronized void sendUserList(byte[] list) throws IOException {
        out.write(202);
        out.write(list);
        out.flush();
    }

    /** 207: keyboard LEDs, bits 1 Caps, 2 Num, 4 Scroll. */
    synchronized void sendLeds(int leds) throws IOException {
        out.write(new byte[] {(byte) 207, (byte) leds, 0, 0});
        out.flush();
    }

    private byte[] read(int n) throws IOException {
        byte[] b = new byte[n];
        in.readFully(b);
        return b;
    }

    private byte[] decrypt(byte[] b) {
        return b.length > 0 ? receiveCipher.update(b) : b;
    }

    private byte[] encrypt(byte[] b) {
        return b.length > 0 ? sendCipher.update(b) : b;
    }
}
