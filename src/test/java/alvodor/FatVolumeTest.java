package alvodor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FatVolumeTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private MountedVolume volume;

    @After
    public void unmount() {
        if (volume != null) {
            volume.store.close();
            volume.drive.close();
            for (int i = 0; i < volume.tempFiles.size(); i++) {
                volume.releaseFile(new File((String) volume.tempFiles.get(i)));
            }
        }
    }

    private MountedVolume mount(File dir, int method) {
        ProtocolMessage msg = new ProtocolMessage();
        msg.setIndex(2147200000);
        msg.setMethod(method);
        msg.setPath(dir.getPath());
        msg.prepare();
        volume = MountedVolume.create(msg, null);
        assertEquals(0, volume.handle);
        return volume;
    }

    private static byte[] bytes(int n, long seed) {
        byte[] b = new byte[n];
        new Random(seed).nextBytes(b);
        return b;
    }

    // A FAT16 reader working on the sectors the device would get.
    private int spc, fatStart, rootStart, dataStart;

    private void readBoot() {
        byte[] boot = volume.store.readBlock(0);
        assertEquals(0x55, boot[510] & 0xFF);
        assertEquals(0xAA, boot[511] & 0xFF);
        assertEquals(512, SysUtil.readShortLE(boot, 11));
        spc = boot[13] & 0xFF;
        fatStart = SysUtil.readShortLE(boot, 14);
        rootStart = fatStart + boot[16] * SysUtil.readShortLE(boot, 22);
        dataStart = rootStart + SysUtil.readShortLE(boot, 17) * 32 / 512;
        assertEquals(volume.store.virtualDisk.getSize() / 512, SysUtil.readIntLE(boot, 32) & 0xFFFFFFFFL);
    }

    private int fatEntry(int cluster) {
        return SysUtil.readShortLE(volume.store.readBlock(fatStart + cluster * 2 / 512), cluster * 2 % 512);
    }

    private byte[] chain(int cluster, long length) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (; cluster >= 2 && cluster < 0xFFF8 && out.size() < length; cluster = fatEntry(cluster)) {
            for (int k = 0; k < spc; k++) {
                out.write(volume.store.readBlock(dataStart + (cluster - 2) * spc + k), 0, 512);
            }
        }
        byte[] all = out.toByteArray();
        byte[] result = new byte[(int) Math.min(length, all.length)];
        System.arraycopy(all, 0, result, 0, result.length);
        return result;
    }

    // Returns {cluster, size} of the named entry in a directory's bytes, null if absent.
    private static int[] find(byte[] dir, String name) {
        DirEntry e = new DirEntry();
        for (int pos = 0; pos < dir.length && dir[pos] != 0; pos += 32) {
            if (dir[pos] != (byte) 0xE5 && e.readEntry(dir, pos) == DirEntry.RESULT_SHORT) {
                if (e.getDisplayName().equals(name)) {
                    return new int[] {e.getCluster(), e.fileSize};
                }
                e.reset();
            }
        }
        return null;
    }

    private byte[] rootDir() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int lba = rootStart; lba < dataStart; lba++) {
            out.write(volume.store.readBlock(lba), 0, 512);
        }
        return out.toByteArray();
    }

    private byte[] readFile(String... path) {
        byte[] dir = rootDir();
        for (int i = 0; i < path.length - 1; i++) {
            dir = chain(find(dir, path[i])[0], Long.MAX_VALUE);
        }
        int[] entry = find(dir, path[path.length - 1]);
        return entry == null ? null : chain(entry[0], entry[1]);
    }

    @Test
    public void folderFilesAreReadThroughTheVolumeSectors() throws IOException {
        File dir = tmp.newFolder("share");
        byte[] small = "hello\n".getBytes();
        byte[] big = bytes(70000, 1);
        byte[] inner = bytes(1000, 2);
        Files.write(new File(dir, "readme.txt").toPath(), small);
        Files.write(new File(dir, "A long file name.bin").toPath(), big);
        Files.write(new File(dir, "A long file name 2.bin").toPath(), inner);
        new File(dir, "empty.txt").createNewFile();
        File sub = new File(dir, "Sub Folder");
        sub.mkdir();
        Files.write(new File(sub, "inner.dat").toPath(), inner);

        mount(dir, 5);
        readBoot();
        assertEquals(0xFFF8, fatEntry(0));
        assertArrayEquals(small, readFile("README.TXT"));
        assertArrayEquals(big, readFile("A long file name.bin"));
        assertArrayEquals(inner, readFile("A long file name 2.bin"));
        assertArrayEquals(new byte[0], readFile("EMPTY.TXT"));
        assertArrayEquals(inner, readFile("Sub Folder", "INNER.DAT"));
        assertFalse(volume.drive.isMounted());
    }

    private void writeSector(int lba, byte[] sector) {
        volume.store.cache.writeBlock(lba, sector, 0);
    }

    @Test
    public void deviceWritesLandInTheFolderAtUnmount() throws IOException {
        File dir = tmp.newFolder("rw");
        byte[] kept = bytes(3000, 3);
        Files.write(new File(dir, "keep.bin").toPath(), kept);
        Files.write(new File(dir, "gone.txt").toPath(), "bye".getBytes());

        mount(dir, 6);
        readBoot();
        assertTrue(volume.drive.isMounted());
        byte[] content = bytes(40000, 4);
        int first = 2;
        while (fatEntry(first) != 0) {
            first++;
        }
        byte[] root = rootDir();
        int gone = -1;
        int free = 0;
        for (int pos = 0; pos < root.length; pos += 32) {
            if (new String(root, pos, 11).equals("GONE    TXT")) {
                gone = pos;
            }
            if (root[pos] == 0) {
                free = pos;
                break;
            }
        }
        root[gone] = (byte) 0xE5;
        System.arraycopy("NEW     TXT".getBytes(), 0, root, free, 11);
        root[free + 11] = 0x20;
        SysUtil.writeShortLE(root, free + 26, first);
        SysUtil.writeIntLE(root, free + 28, content.length);
        for (int lba = rootStart; lba < dataStart; lba++) {
            writeSector(lba, Arrays.copyOfRange(root, (lba - rootStart) * 512, (lba - rootStart + 1) * 512));
        }
        int clusters = (content.length + spc * 512 - 1) / (spc * 512);
        for (int c = first; c < first + clusters; c++) {
            byte[] fat = volume.store.readBlock(fatStart + c * 2 / 512);
            SysUtil.writeShortLE(fat, c * 2 % 512, c == first + clusters - 1 ? 0xFFFF : c + 1);
            writeSector(fatStart + c * 2 / 512, fat);
        }
        byte[] padded = Arrays.copyOf(content, clusters * spc * 512);
        for (int k = 0; k < clusters * spc; k++) {
            writeSector(dataStart + (first - 2) * spc + k, Arrays.copyOfRange(padded, k * 512, k * 512 + 512));
        }
        assertArrayEquals(content, readFile("NEW.TXT"));

        volume.unmount();
        assertArrayEquals(content, Files.readAllBytes(new File(dir, "NEW.TXT").toPath()));
        assertFalse(new File(dir, "gone.txt").exists());
        assertArrayEquals(kept, Files.readAllBytes(new File(dir, "keep.bin").toPath()));
        assertEquals(2, dir.list().length);
    }
}
