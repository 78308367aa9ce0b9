// Stands in for the KVM-over-IP device's USB keyboard: turns HID usage ids (0xD3) into text and lock-key LEDs.
package standin;

import java.util.ArrayList;
import java.util.List;

final class Keyboard {
    static final int CAPS = 1, NUM = 2, SCROLL = 4;
    private static final String PLAIN = "1234567890\n\u001b\b\t -=[]\\#;'`,./";
    private static final String SHIFTED = "!@#$%^&*()\n\u001b\b\t _+{}|~:\"~<>?";
    private static final String KEYPAD = "/*-+\n1234567890.";
    private static final String[] NAMES = {"CapsLock", "F1", "F2", "F3", "F4", "F5", "F6", "F7", "F8", "F9", "F10",
        "F11", "F12", "PrintScreen", "ScrollLock", "Pause", "Insert", "Home", "PageUp", "Delete", "End", "PageDown",
        "Right", "Left", "Down", "Up", "NumLock"};

    final StringBuilder text = new StringBuilder();
    final List<String> log = new ArrayList<>();
    int modifiers;
    int leds;

    /** One 0xD3 message: mode 1 press / 0 release of a HID usage id, 2 modifier byte, 3 release all. Returns true when the LEDs changed. */
    boolean hid(int mode, int value) {
        if (mode == 2) {
            log.add(String.format("mods 0x%02x", value));
            modifiers = value & 255;
        } else if (mode == 3) {
            log.add("release all");
            modifiers = 0;
        } else if (value >= 224 && value <= 231) {
            log.add((mode == 1 ? "press " : "release ") + value);
            modifiers = mode == 1 ? modifiers | 1 << value - 224 : modifiers & ~(1 << value - 224);
        } else if (mode == 1) {
            log.add("press " + value);
            return press(value);
        } else {
            log.add("release " + value);
        }
        return false;
    }

    private boolean press(int usage) {
        int lock = usage == 57 ? CAPS : usage == 83 ? NUM : usage == 71 ? SCROLL : 0;
        if (lock != 0) {
            leds ^= lock;
            return true;
        }
        boolean shift = (modifiers & 0x22) != 0;
        String key = null;
        if (usage >= 4 && usage <= 29) {
            char c = (char) ('a' + usage - 4);
            key = String.valueOf(shift ^ (leds & CAPS) != 0 ? Character.toUpperCase(c) : c);
        } else if (usage >= 30 && usage <= 56) {
            key = String.valueOf((shift ? SHIFTED : PLAIN).charAt(usage - 30));
        } else if (usage >= 84 && usage <= 99) {
            key = usage < 89 || (leds & NUM) != 0 ? String.valueOf(KEYPAD.charAt(usage - 84)) : null;
        } else if (usage == 100) {
            key = shift ? "|" : "\\";
        } else if (usage >= 57 && usage <= 83) {
            key = "<" + NAMES[usage - 57] + ">";
        }
        if (key == null) {
            return false;
        }
        if (key.equals("\u001b")) {
            key = "<Esc>";
        }
        if ((modifiers & 0xDD) != 0) {
            String combo = ((modifiers & 0x11) != 0 ? "Ctrl-" : "") + ((modifiers & 0x44) != 0 ? "Alt-" : "")
                + ((modifiers & 0x88) != 0 ? "Win-" : "") + (shift ? "Shift-" : "");
            key = "<" + combo + (key.startsWith("<") ? key.substring(1) : key.toUpperCase() + ">");
        } else if (key.equals("\b")) {
            text.setLength(Math.max(0, text.length() - 1));
            return false;
        }
        text.append(key);
        return false;
    }
}
