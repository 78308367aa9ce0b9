// Stands in for the KVM-over-IP device's virtual media port and the host behind it reading (and writing) the mounted volumes.
package standin;

import java.awt.Graphics2D;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class MediaPort {

    private final KvmDevice device;
    private ServerSocket server;
    private Socket current;
    /** What the host found on the mounted volumes, one line each. */
    final List<String> found = new CopyOnWriteArrayList<>();

    MediaPort(KvmDevice device) {
        this.device = device;
    }

    void start(int port) throws IOException {
        server = new ServerSocket();
        server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        Thread accept = new Thread(this::accept, "stand-in media " + port);
        accept.setDaemon(true);
        accept.start();
    }

    void close() {
        try {
            server.close();
        } catch (IOException e) {
            // already closed
        }
        end();
    }

    /** Ends the media connection: the volumes are gone. */
    void end() {
        Socket s;
        synchronized (this) {
            s = current;
            current = null;
        }
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> serve(s), "stand-in media connection");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    /** u32 status (0 ok, 1 in use), then the host reads the volumes of the mount request; ends on stop (type 1) or close. */
    private void serve(Socket s) {
        synchronized (this) {
            if (current != null) {
                try (Socket busy = s) {
                    new DataOutputStream(busy.getOutputStream()).writeInt(1);
                } catch (IOException e) {
                    // the client went away
                }
                return;
            }
            current = s;
        }
        try {
            new Host(s).run();
        } catch (IOException e) {
            // unmounted, or the client went away
        } finally {
            boolean ended;
            synchronized (this) {
                ended = current == s;
                if (ended) {
                    current = null;
                }
            }
            if (ended) {
                device.mediaMounted(false);
            }
            try {
                s.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    /** The host behind the device, reading the volumes of one media connection. */
    private final class Host {
        private final DataInputStream in;
        private final DataOutputStream out;

        Host(Socket s) throws IOException {
            in = new DataInputStream(s.getInputStream());
            out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
        }

        void run() throws IOException {
            out.writeInt(0);
            out.flush();
            ByteBuffer request = ByteBuffer.wrap(frame());
            found.clear();
            for (int i = 0, count = request.get(9) & 255; i < count; i++) {
                int at = 10 + 16 * i;
                int blocks = request.getInt(at);
                int blockSize = request.getInt(at + 4);
                int dev = request.getShort(at + 12);
                if (blockSize == 2048) {
                    readIso(dev, blocks);
                } else {
                    readFat(dev, request.getInt(at + 8) == 1, request.getShort(at + 14) == 32);
                }
                device.redraw();
            }
            while (ByteBuffer.wrap(frame()).getShort(2) != 1) {
                // the host does not read any more
            }
        }

        /** The ISO 9660 primary volume descriptor (block 16): its volume name. */
        private void readIso(int dev, int blocks) throws IOException {
            byte[] pvd = blocks > 16 ? read(dev, 16, 1, 2048) : new byte[2048];
            if (pvd[0] == 1 && new String(pvd, 1, 5, StandardCharsets.US_ASCII).equals("CD001")) {
                found.add("Device " + dev + " CD-ROM, volume " + new String(pvd, 40, 32, StandardCharsets.US_ASCII).trim());
            } else {
                found.add("Device " + dev + " CD-ROM, no ISO 9660 volume");
            }
        }

        /** A FAT12/16 disk: boot sector, root directory and its file names; on a read/write folder disk it writes a file. */
        private void readFat(int dev, boolean writable, boolean folder) throws IOException {
            ByteBuffer boot = ByteBuffer.wrap(read(dev, 0, 1, 512)).order(ByteOrder.LITTLE_ENDIAN);
            int sectorsPerCluster = boot.get(13) & 255;
            int fatStart = boot.getShort(14) & 0xFFFF;
            int fatSectors = boot.getShort(22) & 0xFFFF;
            int rootStart = fatStart + (boot.get(16) & 255) * fatSectors;
            int rootSectors = (boot.getShort(17) & 0xFFFF) * 32 / 512;
            int dataStart = rootStart + rootSectors;
            if ((boot.getShort(510) & 0xFFFF) != 0xAA55 || fatSectors == 0 || sectorsPerCluster == 0) {
                found.add("Device " + dev + " disk, no FAT12/16 volume");
                return;
            }
            String kind = (folder ? "folder disk " : "disk image ") + new String(boot.array(), 43, 11, StandardCharsets.US_ASCII).trim();
            byte[] root = read(dev, rootStart, rootSectors, 512);
            found.add("Device " + dev + " " + kind + (writable ? " (read/write)" : "") + ", files:");
            listNames(root);
            if (!writable) {
                return;
            }
            int cluster = 0;
            byte[] fat = null;
            int fatSector = 0;
            for (; fatSector < fatSectors && cluster == 0; fatSector++) {
                fat = read(dev, fatStart + fatSector, 1, 512);
                for (int e = fatSector == 0 ? 2 : 0; e < 256 && cluster == 0; e++) {
                    if (fat[2 * e] == 0 && fat[2 * e + 1] == 0) {
                        cluster = fatSector * 256 + e;
                    }
                }
            }
            int slot = 0;
            while (slot < root.length && root[slot] != 0 && root[slot] != (byte) 0xE5) {
                slot += 32;
            }
            if (cluster == 0 || slot == root.length) {
                found.add("Device " + dev + ": no room to write");
                return;
            }
            byte[] text = ("Written by the stand-in device to " + kind + "\r\n").getBytes(StandardCharsets.US_ASCII);
            write(dev, dataStart + (cluster - 2) * sectorsPerCluster, Arrays.copyOf(text, 512));
            ByteBuffer.wrap(fat).order(ByteOrder.LITTLE_ENDIAN).putShort(cluster % 256 * 2, (short) 0xFFFF);
            write(dev, fatStart + fatSector - 1, fat);
            write(dev, fatStart + fatSectors + fatSector - 1, fat);
            Calendar now = Calendar.getInstance();
            ByteBuffer entry = ByteBuffer.wrap(root, slot, 32).order(ByteOrder.LITTLE_ENDIAN);
            entry.put("STANDIN TXT".getBytes(StandardCharsets.US_ASCII)).put((byte) 0x20).put(new byte[10]);
            entry.putShort((short) (now.get(Calendar.HOUR_OF_DAY) << 11 | now.get(Calendar.MINUTE) << 5 | now.get(Calendar.SECOND) / 2));
            entry.putShort((short) (now.get(Calendar.YEAR) - 1980 << 9 | now.get(Calendar.MONTH) + 1 << 5 | now.get(Calendar.DAY_OF_MONTH)));
            entry.putShort((short) cluster).putInt(text.length);
            write(dev, rootStart + slot / 512, Arrays.copyOfRange(root, slot / 512 * 512, slot / 512 * 512 + 512));
            found.add("Device " + dev + " wrote STANDIN.TXT, files now:");
            listNames(read(dev, rootStart, rootSectors, 512));
        }

        /** The names in a directory, long names where it has them; folders end in "/". */
        private void listNames(byte[] dir) {
            List<String> names = new ArrayList<>();
            String longName = "";
            for (int pos = 0; pos < dir.length && dir[pos] != 0; pos += 32) {
                int attributes = dir[pos + 11] & 255;
                if (dir[pos] == (byte) 0xE5) {
                    longName = "";
                } else if (attributes == 0x0F) {
                    StringBuilder part = new StringBuilder();
                    for (int at : new int[] {1, 3, 5, 7, 9, 14, 16, 18, 20, 22, 24, 28, 30}) {
                        char c = (char) ((dir[pos + at] & 255) | (dir[pos + at + 1] & 255) << 8);
                        if (c == 0 || c == 0xFFFF) {
                            break;
                        }
                        part.append(c);
                    }
                    longName = part + ((dir[pos] & 0x40) != 0 ? "" : longName);
                } else {
                    if ((attributes & 0x08) == 0) {
                        String base = new String(dir, pos, 8, StandardCharsets.ISO_8859_1).trim();
                        String ext = new String(dir, pos + 8, 3, StandardCharsets.ISO_8859_1).trim();
                        names.add((longName.isEmpty() ? base + (ext.isEmpty() ? "" : "." + ext) : longName) + ((attributes & 0x10) != 0 ? "/" : ""));
                    }
                    longName = "";
                }
            }
            for (int i = 0; i < names.size(); i += 4) {
                found.add("    " + String.join("   ", names.subList(i, Math.min(i + 4, names.size()))));
            }
        }

        /** Type 2 read request; the client answers with type 4 and the blocks. */
        private byte[] read(int dev, int lba, int count, int blockSize) throws IOException {
            send(2, dev, ByteBuffer.allocate(8).putInt(lba).putInt(count).array());
            byte[] reply = frame();
            if (ByteBuffer.wrap(reply).getShort(2) != 4 || reply.length < 11 + count * blockSize) {
                throw new IOException("bad read reply");
            }
            return Arrays.copyOfRange(reply, 11, 11 + count * blockSize);
        }

        /** Type 3 write (lba, count), then the data as type 4. */
        private void write(int dev, int lba, byte[] sectors) throws IOException {
            send(3, dev, ByteBuffer.allocate(8).putInt(lba).putInt(sectors.length / 512).array());
            send(4, dev, sectors);
        }

        /** u32 length, u16 channel 0, u16 type, u8 mode, u32 0, u16 device, payload. */
        private void send(int type, int dev, byte[] payload) throws IOException {
            out.writeInt(11 + payload.length);
            out.writeShort(0);
            out.writeShort(type);
            out.write(0);
            out.writeInt(0);
            out.writeShort(dev);
            out.write(payload);
            out.flush();
        }

        /** One plain frame (channel 0); the channel stays unencrypted. */
        private byte[] frame() throws IOException {
            byte[] body = new byte[in.readInt()];
            in.readFully(body);
            if (body.length < 9 || body[0] != 0 || body[1] != 0) {
                throw new IOException("not a plain frame");
            }
            return body;
        }
    }

    /** Whether media is mounted and the last lines found, at the bottom of the host screen; the caller holds the device's lock. */
    void draw(Graphics2D g, int height) {
        List<String> lines = new ArrayList<>(found);
        lines.subList(0, Math.max(0, lines.size() - 12)).clear();
        lines.add(0, "Virtual media " + (device.status[5] == 1 ? "mounted" : "not mounted") + (device.status[2] == 2 ? ", writing allowed" : ""));
        for (int i = 0; i < lines.size(); i++) {
            g.drawString(lines.get(i), 20, height - 16 - 24 * (lines.size() - 1 - i));
        }
    }
}
