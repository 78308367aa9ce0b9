// Stands in for the device's power-management and telnet tools: shows, and writes beside its jar, that it ran and with which credentials.
package standin;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.JLabel;

public final class ToolJar {
    /** Telnet: run with "user state path password 101". Power management: run without arguments, credentials in its own jar. */
    public static void main(String[] args) throws Exception {
        File jar = new File(ToolJar.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        String report;
        if (args.length >= 4) {
            report = "Telnet viewer stand-in: user " + args[0] + ", password " + args[3] + ", state " + args[1] + ", path " + args[2];
        } else {
            report = "Power management stand-in: " + credentials(Files.readAllBytes(jar.toPath()));
        }
        Files.write(new File(jar.getPath() + ".txt").toPath(), report.getBytes(StandardCharsets.UTF_8));
        if (!GraphicsEnvironment.isHeadless()) {
            JFrame frame = new JFrame(report);
            frame.add(new JLabel("  " + report + "  "));
            frame.pack();
            frame.setVisible(true);
            Thread.sleep(10000);
        }
        System.exit(0);
    }

    /**
     * The zip comment as the client fills it: the password (20 bytes), two 16-byte labels, then hex fields, each byte xor a
     * checksum of the password: 9000, 9001, "index.htm" with its length, the user name, 0xABBA, "001", the web port, "-".
     */
    static String credentials(byte[] jar) {
        int end = jar.length - 22;
        while (end > 0 && !(jar[end] == 'P' && jar[end + 1] == 'K' && jar[end + 2] == 5 && jar[end + 3] == 6)) {
            end--;
        }
        int at = end + 22;
        int checksum = 0;
        for (int i = 0; i < 20; i++) {
            checksum += jar[at + i];
            if ((checksum & 128) != 0) {
                checksum = (checksum << 1 & 255) | 1;
            }
        }
        int c = checksum & 255;
        String password = new String(jar, at, 20, StandardCharsets.ISO_8859_1).replace("\0", "");
        String hex = new String(jar, at + 52, jar.length - at - 52, StandardCharsets.ISO_8859_1);
        String marker = String.format("%02X%02X001", 0xAB ^ c, 0xBA ^ c);
        try {
            StringBuilder user = new StringBuilder();
            int pos = 28;
            while (!hex.startsWith(marker, pos)) {
                user.append((char) (Integer.parseInt(hex.substring(pos, pos + 2), 16) ^ c));
                pos += 2;
            }
            int port = (Integer.parseInt(hex.substring(pos + 7, pos + 9), 16) ^ c) << 8 | Integer.parseInt(hex.substring(pos + 9, pos + 11), 16) ^ c;
            return "user " + user + ", password " + password + ", web port " + port;
        } catch (RuntimeException e) {
            return "no credentials written";
        }
    }
}
