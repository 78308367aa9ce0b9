package alvodor;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public final class HotkeyManager implements Serializable {

    private static HotkeyManager instance = null;

    private Vector macros;

    private Vector extraMacros;

    private Vector loadedMacros;

    private boolean modified = false;

    private int altKeyCode;

    private int altKeyLocation;

    private int ctrlKeyCode;

    private int ctrlKeyLocation;

    final static int KEY_PRESSED_EVENT = 32769;

    final static int KEY_RELEASED_EVENT = 32770;

    ClientFrame frame = null;

    private Vector commands;

    boolean sending = false;

    final static int FLAG_REPLAY_MACRO = 0x40000000;

    final static int FLAG_COMMAND_MACRO = 0x80000000;

    final static int FLAG_MACRO_INDEX_MASK = 0xffffff;

    int toggleState = -1;

    public final static HotkeyManager getInstance() {
        if (instance == null)
            instance = new HotkeyManager();
        return instance;
    }

    private int ACTION_KEY_GROUPS[][] = { { KeyEvent.VK_F2,
            KeyEvent.VK_F3, KeyEvent.VK_F4, }, // Exit Remote Location
            { KeyEvent.VK_F5, KeyEvent.VK_F6, KeyEvent.VK_F7, }, // Adjust Video
            { KeyEvent.VK_F3, KeyEvent.VK_F4, KeyEvent.VK_F5, }, // Toggle OSD
            { KeyEvent.VK_F8, KeyEvent.VK_F7, KeyEvent.VK_F6, }, // Adjust Mouse
            { KeyEvent.VK_F6, KeyEvent.VK_F7, KeyEvent.VK_F8, }, // Video Auto-Sync
            { KeyEvent.VK_F4, KeyEvent.VK_F5, }, // Show/Hide Local Cursor
            { KeyEvent.VK_F11, }, // Substitute Ctrl Key
            { KeyEvent.VK_F12, }, // Substitute Alt Key
    };

    private String[] ACTION_NAMES = { "Exit Remote Location",
            "Adjust Video", "Toggle OSD", "Adjust Mouse", "Video Auto-Sync",
            "Show/Hide Local Cursor", "Substitute Ctrl Key",
            "Substitute Alt Key", };

    private boolean enabled = true;

    final static int PRIORITY_NORMAL = 1;

    final static int PRIORITY_HIGHEST = 2;

    final static String getKeyName(int keyId) {
        if (keyId == 18177) {
            return "L Win";
        } else if (keyId == 18178) {
            return "R Win";
        } else {
            KeyEvent e = KeyMapper.createKeyEvent(keyId);
            return e.getKeyText(e.getKeyCode());
        }
    }

    static final String describeKeys(Vector keys) {
        String id = "";
        int s = keys.size();
        for (int i = 0; i < s; i++) {
            LayoutBox box = (LayoutBox) keys.get(i);
            if (box.height == KEY_PRESSED_EVENT) {
                id += getKeyName(box.top);
            }
        }
        return id;
    }

    HotkeyManager() {
        macros = new Vector();
        extraMacros = new Vector();
        loadedMacros = new Vector();
        commands = new Vector();
        altKeyCode = -1;
        ctrlKeyCode = -1;
    }

    public final void setFrame(ClientFrame Form) {
        frame = Form;
    }

    public final int getAltKeyCode() {
        return altKeyCode;
    }

    public final int getCtrlKeyCode() {
        return ctrlKeyCode;
    }

    public final int getAltKeyLocation() {
        return altKeyLocation;
    }

    public final int getCtrlKeyLocation() {
        return ctrlKeyLocation;
    }

    public final Vector getMacros() {
        return macros;
    }

    public final Vector getExtraMacros() {
        return extraMacros;
    }

    public final Vector getLoadedMacros() {
        return loadedMacros;
    }

    final void commit() {
        rebuildCommands();
        markModified();
    }

    final void markModified() {
        this.modified = true;
    }

    public final boolean isModified() {
        return modified;
    }

    public final void localizeNames() {
        int size;
        size = macros.size();
        String transString;
        for (int i = 0; i < size; ++i) {
            Macro macro;
            macro = (Macro) macros.get(i);
            transString = LanguageStrings.getInstance().translate(ACTION_NAMES[i]);
            macro.name = transString;
        }
    }

    public final void resetEntries(int which) {
        Macro macro;
        if (which < 0)
            macros.clear();
        for (int i = 0; i < ACTION_NAMES.length; i++) {
            if (which < 0)
                macro = new Macro();
            else {
                if (i == which)
                    macro = (Macro) macros.get(i);
                else
                    continue;
            }
            macro.name = ACTION_NAMES[i];
            macro.actions.clear();
            for (int k = 0; k < ACTION_KEY_GROUPS[i].length; k++) {
                LayoutBox item = new LayoutBox();
                item.top = ACTION_KEY_GROUPS[i][k];
                item.width = KeyEvent.KEY_LOCATION_STANDARD;
                if (item.top == KeyEvent.VK_CONTROL)
                    item.width = KeyEvent.KEY_LOCATION_LEFT;
                item.height = KEY_PRESSED_EVENT;
                macro.actions.add(item);
                item = new LayoutBox(item);
                item.height = KEY_RELEASED_EVENT;
                macro.actions.add(item);
            }
            // state 1 enables the hotkey, state 0 disables it
            if (i == 7 || i == 6) {
                if (i == 7) {
                    macro.setState(1, false);
                }
                macro.priority = PRIORITY_HIGHEST;
            } else {
                if (i == 0)
                    macro.setState(1, false);
                else
                    macro.setState(0, false);
            }
            if (which < 0)
                macros.add(macro);
        }
    }

    public final boolean readState(ObjectInputStream reader) {
        try {
            macros = (Vector) reader.readObject();
            extraMacros = (Vector) reader.readObject();
            modified = false;
        } catch (Exception e) {
            modified = true;
            return false;
        }
        return true;
    }

    public final boolean writeState(ObjectOutputStream reader) {
        try {
            reader.writeObject(macros);
            reader.writeObject(extraMacros);
            modified = false;
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    public final Vector getCommands() {
        return commands;
    }

    public final int sendEntry(Component control, int mode, int which) {
        if (sending)
            return -1;
        Macro macro = (Macro) extraMacros.get(which);
        if (macro == null)
            return -1;
        // mode 100 takes the macro's own replay mode
        if (mode == 100)
            mode = macro.type;
        new Thread(new KeySendTask(this, control, mode, macro.conditions)).start();
        SysUtil.sleepMillis(100);
        return 1;
    }

    /**
     * 
     * @param macro
     * @param pktBuf
     * @param pktLen
     * @return number of bytes written to pktBuf
     */
    final static int packKeys(Vector macro, byte pktBuf[], int pktLen) {
        int packedLen = 0;
        int keyLen = macro.size();
        for (int k = 0; k < keyLen; k++) {
            LayoutBox box = (LayoutBox) macro.get(k);
            int keyLocation;
            int keyCode;
            keyCode = box.top;
            keyLocation = box.width;
            keyCode = KeyMapper.normalizeKeyLocation(keyCode, keyLocation);
            int nativeKeyId = KeyMapper.keyIdFromCode(keyCode);
            if (nativeKeyId >= 0) {
                if (box.height == HotkeyManager.KEY_RELEASED_EVENT)
                    nativeKeyId |= 0x8000;
                SysUtil.writeIntBE(pktBuf, pktLen, nativeKeyId);
                pktLen += 4;
                packedLen += 4;
            }
        }
        return packedLen;
    }

    /**
     * Put all commands in the internal commands list. 
     * @param flags
     *            map definition
     * @param m
     *            associated commands to build from
     */
    private void buildCommands(int flags, Vector m) {
        int macSize;
        byte[] pktBuf = new byte[256];
        macSize = m.size();
        if (flags == FLAG_COMMAND_MACRO) {
            altKeyCode = -1;
            ctrlKeyCode = -1;
        }
        for (int i = 0; i < macSize; i++) {
            Macro macro = (Macro) m.get(i);
            CommandEntry commandEntry;
            int pkt_len;
            if (flags == FLAG_COMMAND_MACRO) {
                if (macro.getState() == 0)
                    continue;

                if (i == 7 || i == 6) {
                    int nativeKeyCode = -1;
                    int keyLoc = -1;
                    Vector actions = macro.actions;
                    if (actions.size() > 1) {
                        Object rec = actions.get(0);
                        actions.removeAllElements();
                        actions.add(rec);
                    }
                    LayoutBox box = actions.isEmpty() ? null : (LayoutBox) actions.get(0);
                    if (box != null) {
                        nativeKeyCode = box.top;
                        keyLoc = box.width;
                    }
                    if (i == 7) {
                        altKeyCode = nativeKeyCode;
                        altKeyLocation = keyLoc;
                    }
                    if (i == 6) {
                        ctrlKeyCode = nativeKeyCode;
                        ctrlKeyLocation = keyLoc;
                    }
                }
            }
            if ((pkt_len = macro.actions.size()) <= 0) {
                continue;
            }

            if (2 + 4 * pkt_len > pktBuf.length)
                pktBuf = new byte[2 + 4 * pkt_len];
            int pktLen = 2;
            pktLen = packKeys(macro.actions, pktBuf, pktLen) + 2;

            int chksum = 0;
            for (int k = 2; k < pktLen; k++)
                chksum += pktBuf[k] & 0xff;

            // packet format: [0] length of the key data, [1] checksum of
            // the key data, then the packed keys.
            pktBuf[0] = (byte) (pktLen - 2);
            pktBuf[1] = (byte) chksum;

            commandEntry = new CommandEntry();
            commandEntry.data = new byte[pktLen];
            System.arraycopy(pktBuf, 0, commandEntry.data, 0, pktLen);
            commandEntry.flags = flags | i;

            commands.add(commandEntry);
        }
    }

    public final void rebuildCommands() {
        commands.clear();

        buildCommands(HotkeyManager.FLAG_COMMAND_MACRO, macros);
        buildCommands(HotkeyManager.FLAG_REPLAY_MACRO, extraMacros);

        return;
    }

    final public void runCommand(int iter) {
        if (iter < 0 || iter >= commands.size())
            return;
        if (!enabled)
            return;
        CommandEntry entry = (CommandEntry) commands.get(iter);
        if (entry == null)
            return;
        int nFlags = entry.flags;
        if ((nFlags & FLAG_COMMAND_MACRO) != 0) {
            nFlags = nFlags & FLAG_MACRO_INDEX_MASK;
            if (frame != null)
                SwingUtilities.invokeLater(new HotkeyActionTask(this, nFlags));
            return;
        }

        if ((nFlags & FLAG_REPLAY_MACRO) != 0) {
            sendEntry(new JPanel(), 100, nFlags
                    & FLAG_MACRO_INDEX_MASK);
        }
    }

    /**
     * @param v1
     * @param v2
     * @return true if they have the same prefix of distinctive keys.
     */
    final static boolean sharesKeyPrefix(Vector v1, Vector v2) {
        String k1 = describeKeys(v1);
        String k2 = describeKeys(v2);
        if (k1 == "" || k2 == "")
            return false;
        if (k1.indexOf(k2) == 0)
            return true;
        if (k2.indexOf(k1) == 0)
            return true;
        return false;
    }

    private boolean hasConflictIn(Vector set, Macro m) {
        int size = set.size();
        for (int i = 0; i < size; ++i) {
            Macro m2 = (Macro) set.get(i);
            if (m2 == m)
                continue;
            if (HotkeyManager.sharesKeyPrefix(m2.actions, m.actions))
                return true;
        }
        return false;
    }

    public final boolean hasConflict(Macro m) {
        return hasConflictIn(macros, m) || hasConflictIn(extraMacros, m);
    }

    public static boolean isNameTaken(Vector set, Macro m, String name) {
        for (int i = 0, size = set.size(); i < size; ++i) {
            Macro m2 = (Macro) set.get(i);
            if (m2 == m)
                continue;
            if (m2.name.equals(name))
                return true;
        }
        return false;
    }

    public final void setEnabled(boolean yes) {
        enabled = yes;
    }

    public final void loadEntries(byte buf[], int offset) {
        int length;
        int idx = offset;
        loadedMacros.clear();
        if (buf == null || idx < 0 || idx > buf.length - 4)
            return;
        length = SysUtil.readIntBE(buf, idx);
        idx += 4;
        for (int i = 0; i < length; i++) {
        	Macro macro;
            macro = new Macro();
            int nameLength;
            if (idx > buf.length - 4)
                break;
            nameLength = SysUtil.readIntBE(buf, idx);
            idx += 4;
            if (nameLength < 0 || nameLength > buf.length - idx)
                break;
            macro.name = new String(buf, idx, nameLength);
            idx += nameLength;
            int conditionLength;
            if (idx > buf.length - 4)
                break;
            conditionLength = SysUtil.readIntBE(buf, idx);
            idx += 4;
            if (conditionLength > 512) {
            	break;
            }
            if (conditionLength > 0
                    && (conditionLength + 3) / 4 * 4 > buf.length - idx) {
                break;
            }
            for (int c = 0; c < conditionLength; c += 4) {
                LayoutBox box = new LayoutBox();
                int nativeKeyId;
                nativeKeyId = SysUtil.readIntBE(buf, idx);
                idx += 4;
                if ((nativeKeyId & 0x8000) == 0)
                    box.height = KEY_PRESSED_EVENT;
                else
                    box.height = KEY_RELEASED_EVENT;
                nativeKeyId &= 0x7fff;
                box.left = 0;
                final int[] keyInfos = KeyMapper.keyInfo(nativeKeyId);
                box.top = keyInfos[0];
                box.width = keyInfos[1];
                macro.conditions.add(box);
            }
            loadedMacros.add(macro);
        }
    }

    public final int saveEntries(byte buf[]) {
        int idx;
        idx = 0;
        int macrosSize = loadedMacros.size();
        SysUtil.writeIntBE(buf, 0, macrosSize);
        idx += 4;
        for (int i = 0; i < macrosSize; i++) {
            Macro macro = (Macro) loadedMacros.get(i);
            byte[] nameBuf = macro.name.getBytes();
            SysUtil.writeIntBE(buf, idx, nameBuf.length);
            idx += 4;
            System.arraycopy(nameBuf, 0, buf, idx, nameBuf.length);
            idx += nameBuf.length;
            int conditionSize = macro.conditions.size();
            SysUtil.writeIntBE(buf, idx, conditionSize << 2);
            idx += 4;
            for (int c = 0; c < conditionSize; c++) {
                final LayoutBox box = (LayoutBox) macro.conditions.get(c);
                int nativeKeyId = KeyMapper.keyIdFromCode(KeyMapper.normalizeKeyLocation(box.top, box.width));
                if (box.height == HotkeyManager.KEY_RELEASED_EVENT)
                    nativeKeyId |= 0x8000;
                SysUtil.writeIntBE(buf, idx, nativeKeyId);
                idx += 4;
            }
        }
        return idx;
    }

    public final static void unpackKeys(Vector entries, byte buf[], int index,
            int len) {
        int keyCode;
        int keyLocation;
        int nativeKeyId;
        final int MASK = 0x8000;
        for (; index < len; index += 4) {
            nativeKeyId = SysUtil.readIntBE(buf, index);
            keyCode = nativeKeyId & 0x7fff;
            keyCode = KeyMapper.keyCodeFromId(keyCode);
            int action = HotkeyManager.KEY_PRESSED_EVENT;
            if ((nativeKeyId & MASK) != 0)
                action = HotkeyManager.KEY_RELEASED_EVENT;
            if (keyCode == -1)
                continue;
            KeyEvent keyEvent = KeyMapper.createKeyEvent(keyCode);
            keyCode = keyEvent.getKeyCode();
            keyLocation = keyEvent.getKeyLocation();
            LayoutBox keyNode = new LayoutBox();
            keyNode.top = keyCode;
            keyNode.width = keyLocation;
            keyNode.height = action;
            entries.add(keyNode);
        }
    }
}
