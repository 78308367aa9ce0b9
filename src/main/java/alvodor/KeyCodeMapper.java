/*
 * Rewrites a KeyEvent's code and char in place to suit the locale, and returns a value that
 * routeMapped uses to swap press and release. For every locale, keypad keys are first turned back
 * into keypad codes. Japanese and UK English then select a lookup table of row pairs, and Japanese
 * and Korean each assign a fixed code in one special case. The table scan rewrites the event from
 * the first matching pair and returns that pair's last column; with no table or no match it
 * returns 0.
 */
package alvodor;

import java.awt.event.KeyEvent;
import java.util.Locale;

public final class KeyCodeMapper
{
    // Pairs of rows: a row to match followed by the row to map it to
    private static int[][] japaneseKeyMap;
    /**
     * Uses the same pair layout as the Japanese table: column 0 is the code to match, and columns
     * 1 to 3 are chars matched only when the event's code is 0; in the replacement row, columns 0,
     * 1 and 5 give the new code, the new char and the return value.
     */
    private static int[][] ukKeyMap;
    
    static {
        KeyCodeMapper.japaneseKeyMap = new int[][] { { 243, 32, 32, 32, 1, 1 }, { 192, 96, 126, 63, 1, 1 }, { 244, 32, 32, 32, 1, 1 }, { 192, 96, 126, 63, 1, 1 }, { 91, 32, 32, 32, 1, 0 }, { 93, 32, 32, 32, 1, 0 }, { 93, 32, 32, 32, 1, 0 }, { 92, 32, 32, 32, 1, 0 }, { 92, 32, 32, 32, 1, 0 }, { 18182, 32, 32, 32, 1, 0 } };
        KeyCodeMapper.ukKeyMap = new int[][] { { 520, 35, 126, 32, 1, 0 }, { 92, 92, 124, 63, 1, 0 }, { 92, 92, 124, 32, 1, 0 }, { 18184, 63, 63, 32, 1, 0 } };
    }
    
    public static int mapKeyEvent(final KeyEvent keyEvent, final Locale locale) {
        int[][] table = null;
        final String language = locale.getLanguage();
        final String country = locale.getCountry();
        final int keyCode = keyEvent.getKeyCode();
        // Numeric keypad keys reported as navigation keys are mapped back to digits
        if (keyEvent.getKeyLocation() == KeyEvent.KEY_LOCATION_NUMPAD) {
            // For example, Page Up (33) arriving from the keypad becomes VK_NUMPAD9 (105); keys
            // not listed keep their code.
            switch (keyCode) {
                case 12:
                case 65368: {
                    keyEvent.setKeyCode(101);
                    break;
                }
                case 127: {
                    keyEvent.setKeyCode(110);
                    break;
                }
                case 155: {
                    keyEvent.setKeyCode(96);
                    break;
                }
                case 33: {
                    keyEvent.setKeyCode(105);
                    break;
                }
                case 34: {
                    keyEvent.setKeyCode(99);
                    break;
                }
                case 35: {
                    keyEvent.setKeyCode(97);
                    break;
                }
                case 36: {
                    keyEvent.setKeyCode(103);
                    break;
                }
                case 37: {
                    keyEvent.setKeyCode(100);
                    break;
                }
                case 38: {
                    keyEvent.setKeyCode(104);
                    break;
                }
                case 39: {
                    keyEvent.setKeyCode(102);
                    break;
                }
                case 40: {
                    keyEvent.setKeyCode(98);
                    break;
                }
            }
        }
        if (language.equals("ja")) {
            table = KeyCodeMapper.japaneseKeyMap;
            // This test sees the code after the keypad rewrite, and it clears the table, so such a
            // key is never looked up.
            if (keyEvent.getKeyCode() == 92 && (keyEvent.getKeyChar() == '_' || keyEvent.getKeyChar() == '\uff9b')) {
                keyEvent.setKeyCode(18193);
                table = null;
            }
        }
        else if (country.equals("GB") && language.equals("en")) {
            table = KeyCodeMapper.ukKeyMap;
        }
        else if (language.equals("ko")) {
            // An event with no code and an undefined char gets a fixed code; Korean never uses a
            // table.
            if (keyEvent.getKeyCode() == 0 && keyEvent.getKeyChar() == '\uffff') {
                keyEvent.setKeyCode(18194);
            }
            table = null;
        }
        if (table != null) {
            final int[][] rows = table;
            final KeyEvent target = keyEvent;
            final int currentCode = keyEvent.getKeyCode();
            final char keyChar = target.getKeyChar();
            // Even rows are match rows, and each odd row replaces the row above it. With the
            // Japanese table, code 243 matches row 0, and row 1 turns the event into code 192 with
            // char 96, returning 1.
            for (int i = 0; i < rows.length; i += 2) {
                if (currentCode != 0) {
                    if (currentCode == rows[i][0]) {
                        target.setKeyCode(rows[i + 1][0]);
                        target.setKeyChar((char)rows[i + 1][1]);
                        return rows[i + 1][5];
                    }
                }
                else if (0 == rows[i][0] && (keyChar == rows[i][1] || keyChar == rows[i][2] || keyChar == rows[i][3])) {
                    target.setKeyCode(rows[i + 1][0]);
                    target.setKeyChar((char)rows[i + 1][1]);
                    return rows[i + 1][5];
                }
            }
            return 0;
        }
        return 0;
    }
    
    /**
     * Has an empty body, so the many calls to it from KeyDispatcher change nothing.
     */
    static void clearState() {
    }
}
