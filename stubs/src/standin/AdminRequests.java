// Stands in for the device's answers to the Admin Utility's requests: sessions, time, firmware, certificate, log, preview.
package standin;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

final class AdminRequests {
    /** 214/8 answer: the certificate was taken (anything else: refused). */
    static final int CERTIFICATE_OK = 16;
    /** 214/9 answer: the device's time follows; 32: failed. */
    static final int TIME = 4;
    /** 214/57: the screen scaled to the preview's size. */
    static final int PREVIEW_WIDTH = 240, PREVIEW_HEIGHT = 180;
    /** A firmware file carries its version in its last 300 bytes: "VERSION=V1.2.345;". */
    static final Pattern FIRMWARE_VERSION = Pattern.compile("VERSION=V?(\\d+)\\.(\\d+)\\.(\\d+);");

    private AdminRequests() {
    }

    /** 0xD6 requests of the Admin Utility; each is answered from what the device holds. */
    static void answer(Session session, int kind, byte[] payload) throws IOException {
        ConfigStore config = session.device.config;
        switch (kind) {
            case 5:
                session.sendFramed(7, sessions(session.device), false);
                break;
            case 7:
                for (int i = 0; i + 4 <= payload.length; i += 4) {
                    int id = ByteBuffer.wrap(payload, i, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
                    for (Session s : session.device.sessions) {
                        if (s.userId == id) {
                            config.note(session.userName, "ended the session of " + s.userName);
                            s.close();
                            session.device.leave(s);
                        }
                    }
                }
                break;
            case 8:
                session.sendFramed(8, new byte[] {(byte) certificate(session, payload)}, false);
                break;
            case 9:
                session.sendFramed(9, time(session, payload), false);
                break;
            case 10:
                session.sendFramed(10, new byte[] {(byte) firmware(session, payload)}, false);
                break;
            case 55:
                session.sendFramed(55, config.deviceLog(), false);
                break;
            case 56:
                config.clearLog();
                break;
            case 57: {
                BufferedImage preview = new BufferedImage(PREVIEW_WIDTH, PREVIEW_HEIGHT, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = preview.createGraphics();
                g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                g.drawImage(session.device.screenImage(), 0, 0, PREVIEW_WIDTH, PREVIEW_HEIGHT, null);
                g.dispose();
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(preview, "png", png);
                session.sendFramed(57, png.toByteArray(), false);
                break;
            }
            default:
                break;
        }
    }

    /** 214/7: u32 LE count, then per session u32 LE user id, 32-byte user name, IpAddress (u32 LE family 4, the address as a LE u32, 12 zero bytes), 32-byte login time (the device's clock). */
    private static byte[] sessions(KvmDevice device) {
        List<Session> sessions = new ArrayList<>(device.sessions);
        ByteBuffer b = ByteBuffer.allocate(4 + 88 * sessions.size()).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(sessions.size());
        for (Session s : sessions) {
            b.putInt(s.userId);
            ConfigStore.put(b, s.userName, 32);
            b.putInt(4).putInt(0x7F000001).put(new byte[12]);
            ConfigStore.put(b, device.config.clock(s.since), 32);
        }
        return b.array();
    }

    /** 214/9: command 1 sets the clock to the text from byte 1 ("y/M/d h:m:s"), 2 from the time server (here the host's clock); the answer is 4 and the device's time, or 32 (failed). */
    private static byte[] time(Session session, byte[] payload) {
        ConfigStore config = session.device.config;
        Date time = new SimpleDateFormat("y/M/d H:m:s").parse(new String(payload, 1, 255, StandardCharsets.US_ASCII), new ParsePosition(0));
        if (payload[0] == 1 && time == null) {
            config.note(session.userName, "could not set the time");
            return new byte[] {32};
        }
        config.setClock(payload[0] == 1 ? time : null);
        config.note(session.userName, payload[0] == 1 ? "set the time" : "adjusted the time from the time server");
        byte[] now = (config.clock() + "\0").getBytes(StandardCharsets.US_ASCII);
        byte[] answer = new byte[1 + now.length];
        answer[0] = TIME;
        System.arraycopy(now, 0, answer, 1, now.length);
        return answer;
    }

    /** 214/10: the file must end with its version tag; the device then runs that version (0), else refuses it (1). */
    private static int firmware(Session session, byte[] file) {
        int tail = Math.max(0, file.length - 300);
        Matcher m = FIRMWARE_VERSION.matcher(new String(file, tail, file.length - tail, StandardCharsets.ISO_8859_1));
        if (!m.find()) {
            session.device.config.note(session.userName, "sent a firmware file without a version");
            return 1;
        }
        session.device.config.setVersion(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
        session.device.config.note(session.userName, "upgraded the firmware to V" + m.group(1) + "." + m.group(2) + "." + m.group(3));
        return 0;
    }

    /** 214/8: [1][u32 BE length][private key][u32 BE length][certificate] takes a PKCS#8 RSA key (PEM or DER) with its X.509 certificate; [2] goes back to the default. */
    private static int certificate(Session session, byte[] payload) {
        ConfigStore config = session.device.config;
        if (payload[0] == 2) {
            config.note(session.userName, "restored the default certificate");
            return CERTIFICATE_OK;
        }
        try {
            ByteBuffer b = ByteBuffer.wrap(payload, 1, payload.length - 1);
            byte[] key = new byte[b.getInt()];
            b.get(key);
            byte[] cert = new byte[b.getInt()];
            b.get(cert);
            X509Certificate x509 = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(cert));
            String pem = new String(key, StandardCharsets.US_ASCII);
            if (pem.contains("-----BEGIN PRIVATE KEY-----")) {
                key = Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", ""));
            }
            BigInteger modulus = ((RSAPrivateCrtKey) KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(key))).getModulus();
            if (modulus.equals(((RSAPublicKey) x509.getPublicKey()).getModulus())) {
                config.note(session.userName, "installed the certificate of " + x509.getSubjectX500Principal().getName());
                return CERTIFICATE_OK;
            }
        } catch (Exception e) {
            // not a certificate and its key
        }
        config.note(session.userName, "sent a certificate that was refused");
        return 0;
    }

}
