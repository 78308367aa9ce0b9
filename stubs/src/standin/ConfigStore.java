// Stands in for the device's configuration store: the record it sends for 0xCD (214/53) and keeps from 0xCE uploads, its clock and its log.
package standin;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class ConfigStore {
    /** Section sizes (protocol.md 3.4): general information, one user, network .. extended settings, the clock, the big data. */
    static final int GENERAL = 36, USER = 196, NETWORK = 140, SECURITY = 4676, ANMS = 1404, CUSTOM = 68, EXTEND = 1692, CLOCK = 24, BIG_DATA = 5100;
    /** Every permission bit of a user record: an administrator. */
    static final int ADMIN = 0xC08FF;

    /** The record as the client uploads it: without the clock after the extended settings. */
    private byte[] settings;
    /** What the client asked: "get" (0xCD), "put" (0xCE), the types of other 214 requests. */
    private final StringBuilder log = new StringBuilder();
    /** The device's log (214/55): a line per request, with the device's time and the user. */
    private final List<String> lines = new ArrayList<>();
    /** The device's clock less the host's, in milliseconds (214/9 sets it). */
    private long clockOffset;

    /** One administrator, the device name, 127.0.0.1, the device's ports, transfer rate 100, telnet 23, SSH 22, the serial console on (suspend character Z), user names of 4 or more, an IP filter range 192.168.0.10-20 and a MAC filter 00-10-74-00-00-02 (both off). */
    ConfigStore(String name, String user, String password, int port) {
        ByteBuffer b = ByteBuffer.allocate(GENERAL + 4 + USER + NETWORK + SECURITY + ANMS + CUSTOM + EXTEND + 4 + BIG_DATA).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(1).putInt(0).putInt(1).putShort((short) 5).putShort((short) 0);
        put(b, name, 20);
        b.putInt(1).putInt(ADMIN);
        put(b, user, 36);
        put(b, "Administrator", 84);
        put(b, password, 36);
        b.position(b.position() + 36);
        b.putInt(0).put(new byte[] {127, 0, 0, 1, (byte) 255, 0, 0, 0, 127, 0, 0, 1});
        b.put(new byte[] {0, 0x10, 0x74, 0x5A, 0, 1, 0, 0}).putInt(0).put(new byte[] {127, 0, 0, 1}).putInt(0);
        b.putInt(port + 1).putInt(443).putInt(port).putInt(80);
        int security = GENERAL + 4 + USER + NETWORK;
        b.putInt(security + 8, 1).putInt(security + 12, 4).putInt(security + 16, 0xC0A8000A).putInt(security + 2012, 4).putInt(security + 2016, 0xC0A80014);
        b.putInt(security + 4020, 1).put(security + 4025, (byte) 0x10).put(security + 4026, (byte) 0x74).put(security + 4029, (byte) 2);
        int extend = clockOffset(b.array()) - EXTEND;
        b.putInt(extend, 0x4559).putInt(extend + 72, 0x5037).putInt(extend + 76, 100);
        b.put(extend + 440, (byte) 4).putInt(extend + 452, 23).putInt(extend + 456, 22).put(extend + 465, (byte) 1).put(extend + 475, (byte) 'Z');
        b.putInt(extend + EXTEND, BIG_DATA).putInt(extend + EXTEND + 4, 0x424C);
        settings = b.array();
    }

    /** 214/53: the kept settings with the device's clock, "yyyy/MM/dd HH:mm:ss", after the extended settings. */
    synchronized byte[] record(String user) {
        log.append("get ");
        note(user, "read the configuration");
        int clock = clockOffset(settings);
        byte[] r = new byte[settings.length + CLOCK];
        System.arraycopy(settings, 0, r, 0, clock);
        byte[] now = clock().getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(now, 0, r, clock, now.length);
        System.arraycopy(settings, clock, r, clock + CLOCK, settings.length - clock);
        return r;
    }

    /** 0xCE: the next 214/53 sends these settings, with the device's own firmware version (the first 12 bytes). */
    synchronized void store(String user, byte[] upload) {
        System.arraycopy(settings, 0, upload, 0, 12);
        settings = upload;
        log.append("put ");
        note(user, "saved the configuration");
    }

    synchronized void asked(int kind) {
        log.append(kind).append(' ');
    }

    /** The device's clock, "yyyy/MM/dd HH:mm:ss". */
    String clock() {
        return clock(System.currentTimeMillis());
    }

    /** The device's clock at this time of the host. */
    synchronized String clock(long hostMillis) {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(hostMillis + clockOffset));
    }

    /** Sets the device's clock; null: back to the host's time (the time server's). */
    synchronized void setClock(Date time) {
        clockOffset = time == null ? 0 : time.getTime() - System.currentTimeMillis();
    }

    /** The firmware version of the general information: major, minor, build. */
    synchronized void setVersion(int major, int minor, int build) {
        ByteBuffer.wrap(settings).order(ByteOrder.LITTLE_ENDIAN).putInt(0, major).putInt(4, minor).putInt(8, build);
    }

    synchronized void note(String user, String what) {
        lines.add(clock() + " " + user + " " + what);
    }

    /** 214/55: the log lines, each ended by NUL. */
    synchronized byte[] deviceLog() {
        StringBuilder b = new StringBuilder();
        for (String line : lines) {
            b.append(line).append('\0');
        }
        return b.toString().getBytes(StandardCharsets.UTF_8);
    }

    synchronized void clearLog() {
        lines.clear();
    }

    synchronized String log() {
        return log.toString();
    }

    private static int clockOffset(byte[] r) {
        int users = ByteBuffer.wrap(r, GENERAL, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
        return GENERAL + 4 + users * USER + NETWORK + SECURITY + ANMS + CUSTOM + EXTEND;
    }

    static void put(ByteBuffer b, String text, int size) {
        byte[] t = text.getBytes(StandardCharsets.UTF_8);
        int n = Math.min(t.length, size - 1);
        b.put(t, 0, n).position(b.position() + size - n);
    }
}
