// Stands in for the device's string table (214/12, the answer to the client's 214/11 [cached version]): a few English and German texts.
package standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

final class LanguageTable {
    static final int VERSION = 1;
    /** Column 0 the key (the English text of the client), then language 1 English and 2 German. */
    private static final String[][] ROWS = {
        {"Key", "English", "Deutsch"},
        {"Message Board", "Message Board", "Nachrichten"},
        {"Video Settings", "Video Settings", "Videoeinstellungen"},
        {"Customize Control Panel", "Customize Control Panel", "Leiste anpassen"},
        {"Keyboard/Mouse", "Keyboard/Mouse", "Tastatur/Maus"},
        {"Advanced", "Advanced", "Erweitert"},
        {"Exit", "Exit", "Beenden"},
        {"About", "About", "Info"},
        {"Send", "Send", "Senden"},
        {"Occupy KVM", "Occupy KVM", "KVM belegen"},
        {"Always On Top", "Always On Top", "Immer sichtbar"},
    };

    /** "ATEN-RESOURCE", version, column count, then each row as NUL-terminated UTF-8 cells (the first row is a header). */
    static byte[] table() {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.writeBytes("ATEN-RESOURCE".getBytes(StandardCharsets.US_ASCII));
        b.write(VERSION);
        b.write(ROWS[0].length);
        for (String[] row : ROWS) {
            for (String cell : row) {
                b.writeBytes(cell.getBytes(StandardCharsets.UTF_8));
                b.write(0);
            }
        }
        return b.toByteArray();
    }

    /** The client's 214/11: the table goes back when its cached version differs. */
    static void request(Session from, byte[] payload) throws java.io.IOException {
        if (payload.length == 0 || (payload[0] & 255) != VERSION) {
            from.sendFramed(12, table(), false);
        }
    }
}
