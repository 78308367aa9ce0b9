// Stands in for the KVM-over-IP device's macro store: the system macros (214/6), the exit macro chosen among them (214/15), typed at logout.
package standin;

import java.io.IOException;
import java.nio.ByteBuffer;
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
            String name = new String(choice, StandardCharsets.UTF_8).split("\0")[0];
            exitMacro = names.contains(name) ? name : "";
            return;
        }
        ByteBuffer b = ByteBuffer.allocate(68 + 64 * names.size());
        b.put(exitMacro.getBytes(StandardCharsets.UTF_8)).position(64);
        b.putInt(names.size());
        for (int i = 0; i < names.size(); i++) {
            b.position(68 + 64 * i);
            b.put(names.get(i).getBytes(StandardCharsets.UTF_8));
        }
        session.sendFramed(15, b.array(), false);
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
