// Stands in for the KVM-over-IP device's macro store: the system macros (214/6), the exit macro chosen among them (214/15, configuration record), typed at logout.
package standin;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MacroStore {
    private final KvmDevice device;
    /** As the client uploads them: u32 count; per macro u32 name length, name, u32 key bytes, u32 HID usage ids (| 0x8000 = release). */
    private byte[] macros = new byte[4];
    private String exitMacro = "";

    MacroStore(KvmDevice device) {
        this.device = device;
    }

    /** 214/6: an empty request is answered with the macros, a payload replaces them. */
    synchronized void systemMacros(Session session, byte[] upload) throws IOException {
        if (upload.length == 0) {
            session.sendFramed(6, macros, false);
        } else {
            macros = upload.clone();
        }
    }

    /** 214/15: an empty request is answered with the 64-byte exit macro, u32 count and the 64-byte names; a 64-byte name chooses. */
    synchronized void exitMacro(Session session, byte[] choice) throws IOException {
        List<String> names = new ArrayList<>(parse().keySet());
        if (choice.length > 0) {
            choose(choice, 0);
            return;
        }
        ByteBuffer b = ByteBuffer.allocate(68 + 64 * names.size());
        name(b, 0, exitMacro);
        b.putInt(64, names.size());
        for (int i = 0; i < names.size(); i++) {
            name(b, 68 + 64 * i, names.get(i));
        }
        session.sendFramed(15, b.array(), false);
    }

    /** 214/53: the big data at the record's end gets the exit macro (64 bytes after the tag), the number of system macros (u32 LE) and their 64-byte names, one per 332-byte entry. */
    synchronized byte[] intoConfig(byte[] record) {
        ByteBuffer b = ByteBuffer.wrap(record).order(ByteOrder.LITTLE_ENDIAN);
        int tag = record.length - ConfigStore.BIG_DATA;
        List<String> names = new ArrayList<>(parse().keySet());
        name(b, tag + 4, exitMacro);
        b.putInt(tag + 68, names.size());
        for (int i = 0; i < names.size(); i++) {
            name(b, tag + 72 + 332 * i, names.get(i));
        }
        return record;
    }

    /** 0xCE: the exit macro chosen on the Admin Utility's Remote Console page. */
    synchronized void fromConfig(byte[] upload) {
        choose(upload, upload.length - ConfigStore.BIG_DATA + 4);
    }

    private void choose(byte[] b, int offset) {
        String name = new String(b, offset, 64, StandardCharsets.UTF_8).split("\0", 2)[0];
        exitMacro = parse().containsKey(name) ? name : "";
    }

    private static void name(ByteBuffer b, int offset, String name) {
        b.position(offset);
        b.put(new byte[64]).position(offset);
        b.put(name.getBytes(StandardCharsets.UTF_8));
    }

    /** At logout (0xFF) the exit macro's keys are typed on the host. */
    void logout() {
        int[] keys;
        synchronized (this) {
            keys = parse().get(exitMacro);
        }
        for (int i = 0; keys != null && i < keys.length; i++) {
            device.key((keys[i] & 0x8000) == 0 ? 1 : 0, keys[i] & 0x7FFF);
        }
    }

    /** The names of the system macros. */
    public synchronized List<String> names() {
        return new ArrayList<>(parse().keySet());
    }

    /** The exit macro's name, "" for none. */
    public synchronized String exitMacro() {
        return exitMacro;
    }

    private Map<String, int[]> parse() {
        Map<String, int[]> m = new LinkedHashMap<>();
        ByteBuffer b = ByteBuffer.wrap(macros);
        for (int n = b.getInt(); n > 0; n--) {
            byte[] name = new byte[b.getInt()];
            b.get(name);
            int[] keys = new int[b.getInt() / 4];
            for (int i = 0; i < keys.length; i++) {
                keys[i] = b.getInt();
            }
            m.put(new String(name, StandardCharsets.UTF_8), keys);
        }
        return m;
    }
}
