// Stands in for the device's message board: the users' chat/KVM/KM flags, chat relayed between sessions, occupy and share requests.
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class ChatRelay {
    /** User flags as in the 202 list: 1 chat on, 2 holds the KVM, 4 holds the KM. */
    static final int CHAT = 1, KVM = 2, KM = 4;

    private final KvmDevice device;
    /** "name: text" for every chat message relayed. */
    final List<String> log = new ArrayList<>();

    ChatRelay(KvmDevice device) {
        this.device = device;
    }

    /**
     * 0xC9 from a session. Payload: own id, recipient count, recipients, UTF-16LE text. Kind 0 chat (255 = all users),
     * 1/2 chat off/on, 3/4 take/release the KVM, 5/6 take/release the KM; others (media 7/8, keep-alive 14) are not the board's.
     */
    void userMessage(Session from, int kind, byte[] payload) {
        switch (kind) {
            case 0:
                chat(from, payload);
                break;
            case 1:
            case 2:
                setFlag(from, kind, CHAT, kind == 2);
                break;
            case 3:
            case 4:
                if (kind == 4 || free(from)) {
                    setFlag(from, kind, KVM, kind == 3);
                }
                break;
            case 5:
            case 6:
                if (kind == 6 || free(from)) {
                    setFlag(from, kind, KM, kind == 5);
                }
                break;
            default:
                break;
        }
    }

    /** Relays the text as 201 type 0 to the recipients whose chat is on, and back to the sender. */
    private void chat(Session from, byte[] payload) {
        int n = payload[1] & 255;
        byte[] ids = Arrays.copyOfRange(payload, 2, 2 + n);
        byte[] text = Arrays.copyOfRange(payload, 2 + n, payload.length);
        synchronized (this) {
            log.add(from.userName + ": " + new String(text, StandardCharsets.UTF_16LE).trim());
        }
        for (Session s : device.sessions) {
            boolean addressed = false;
            for (byte id : ids) {
                addressed |= (id & 255) == 255 || (id & 255) == s.userId;
            }
            if (s == from || addressed && (s.flags & CHAT) != 0) {
                send(s, 0, from.userId, text);
            }
        }
    }

    /** True when no other user holds the KVM or the KM. */
    private boolean free(Session from) {
        for (Session s : device.sessions) {
            if (s != from && (s.flags & (KVM | KM)) != 0) {
                return false;
            }
        }
        return true;
    }

    /** Sets or clears a flag of the sender and tells every session (201 kind, from the sender, no text). */
    private void setFlag(Session from, int kind, int flag, boolean on) {
        synchronized (device) {
            from.flags = on ? from.flags | flag : from.flags & ~flag;
        }
        for (Session s : device.sessions) {
            send(s, kind, from.userId, new byte[0]);
        }
        device.redraw();
    }

    /** A user who leaves releases what he holds. */
    void left(Session gone) {
        if ((gone.flags & KVM) != 0) {
            setFlag(gone, 4, KVM, false);
        }
        if ((gone.flags & KM) != 0) {
            setFlag(gone, 6, KM, false);
        }
    }

    /**
     * 0xD6 type 25 [code][mode]: share mode 3 share, 1 local occupy, 2 remote occupy. The new mode goes to every session
     * in the status (214/50 slot 6); remote occupy shows the others "X occupied KVM." (201 type 15), any other mode clears it (17).
     */
    void shareMode(Session from, int code, int mode) {
        synchronized (device) {
            device.status[6] = (byte) mode;
        }
        for (Session s : device.sessions) {
            send(s, mode == 2 ? 15 : 17, from.userId, new byte[0]);
        }
        device.sendStatus();
    }

    private void send(Session s, int kind, int sender, byte[] payload) {
        if (!s.ready) {
            return;
        }
        try {
            s.sendServerMessage(kind, sender, 0, payload);
        } catch (IOException e) {
            s.close();
        }
    }
}
