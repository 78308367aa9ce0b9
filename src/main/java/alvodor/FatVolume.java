package alvodor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

// A volume served by sector: an image file as it is, or a FAT16 disk made from a folder,
// whose directories live in a page cache and whose file clusters are read from the host files.
public final class FatVolume {
    int clusterSize;

    private FatParameters params = new FatParameters();
    private long size;
    private boolean writable;
    private File folder;
    private int fatStart;
    private int rootStart;
    private int dataStart;
    private int spc;
    private int nextCluster = 2;
    private byte[] boot;
    private byte[] fat;
    private byte[] rootDir;
    private byte[] zeroSector;
    private PageStore pages;
    private SortedIntMap fileIndex = new SortedIntMap();
    private Map hostFiles = new HashMap();
    private Map snapshot = new HashMap();
    private Map openFiles = new HashMap();

    static FatVolume forImage(File file, int bytesPerSector) throws IOException {
        if (!file.isFile()) {
            throw new IOException("Can't open " + file);
        }
        FatVolume volume = new FatVolume();
        volume.params.bytesPerSector = bytesPerSector;
        volume.size = file.length() / bytesPerSector * bytesPerSector;
        return volume;
    }

    static FatVolume forFolder(File dir, int maxBytes, boolean writable) throws IOException {
        FatVolume volume = new FatVolume();
        FatParameters p = volume.params;
        int total = maxBytes / 512;
        int spc = p.findSizeCode(maxBytes, 512);
        if (spc <= 0) {
            throw new IOException("No FAT16 layout for " + maxBytes + " bytes");
        }
        p.fatType = 2;
        p.bytesPerSector = 512;
        p.sectorsPerCluster = (byte) spc;
        p.reservedSectors = 1;
        p.numberOfFats = 2;
        p.rootEntryCount = 512;
        p.rootDirSectors = p.rootEntryCount * 32 / 512;
        p.totalSectors32 = total;
        p.sectorsPerFat = (total - p.reservedSectors - p.rootDirSectors + 256 * spc + 1) / (256 * spc + 2);
        p.fatSize = p.sectorsPerFat * 512;
        p.dataSectors = total - p.reservedSectors - 2 * p.sectorsPerFat - p.rootDirSectors;
        p.clusterCount = p.dataSectors / spc;
        p.mediaDescriptor = (byte) 0xF8;
        p.drive = (byte) 0x80;
        p.bootSignature = 0x29;
        p.volumeId = (int) System.currentTimeMillis();
        p.oemName = "MSWIN4.1".getBytes();
        p.fileSystemType = p.fat16Label.getBytes();
        p.fileSystemLabel = new byte[] {(byte) 0xEB, 0x3C, (byte) 0x90};
        String label = dir.getName().toUpperCase();
        for (int i = 0; i < 11; i++) {
            char c = i < label.length() ? label.charAt(i) : ' ';
            p.volumeLabel[i] = (byte) (c > ' ' && c < 127 ? c : ' ');
        }

        volume.writable = writable;
        volume.folder = dir;
        volume.spc = spc;
        volume.clusterSize = spc * 512;
        volume.size = (long) total * 512;
        volume.fatStart = p.reservedSectors;
        volume.rootStart = volume.fatStart + 2 * p.sectorsPerFat;
        volume.dataStart = volume.rootStart + p.rootDirSectors;
        volume.boot = volume.bootSector();
        volume.fat = new byte[p.fatSize];
        SysUtil.writeShortLE(volume.fat, 0, 0xFF00 | p.mediaDescriptor & 0xFF);
        SysUtil.writeShortLE(volume.fat, 2, 0xFFFF);
        volume.rootDir = new byte[p.rootDirSectors * 512];
        volume.zeroSector = new byte[512];
        System.arraycopy(p.volumeLabel, 0, volume.rootDir, 0, 11);
        volume.rootDir[11] = 0x08;
        volume.pages = new TempFileCache();
        if (volume.pages.open(volume, "", 0) < 0) {
            throw new IOException("Can't open the page cache");
        }
        try {
            volume.addFolder(dir, "", 0);
        }
        catch (IOException e) {
            volume.close();
            throw e;
        }
        return volume;
    }

    private byte[] bootSector() {
        FatParameters p = params;
        byte[] b = new byte[512];
        System.arraycopy(p.fileSystemLabel, 0, b, 0, 3);
        System.arraycopy(p.oemName, 0, b, 3, 8);
        SysUtil.writeShortLE(b, 11, p.bytesPerSector);
        b[13] = p.sectorsPerCluster;
        SysUtil.writeShortLE(b, 14, p.reservedSectors);
        b[16] = p.numberOfFats;
        SysUtil.writeShortLE(b, 17, p.rootEntryCount);
        SysUtil.writeShortLE(b, 19, p.totalSectors16);
        b[21] = p.mediaDescriptor;
        SysUtil.writeShortLE(b, 22, p.sectorsPerFat);
        SysUtil.writeShortLE(b, 24, 63);
        SysUtil.writeShortLE(b, 26, 255);
        SysUtil.writeIntLE(b, 28, p.hiddenSectors);
        SysUtil.writeIntLE(b, 32, p.totalSectors32);
        b[36] = p.drive;
        b[38] = p.bootSignature;
        SysUtil.writeIntLE(b, 39, p.volumeId);
        System.arraycopy(p.volumeLabel, 0, b, 43, 11);
        System.arraycopy(p.fileSystemType, 0, b, 54, 8);
        b[510] = 0x55;
        b[511] = (byte) 0xAA;
        return b;
    }

    // Lays out one folder's entries (the root in the root area, else in new clusters) and its children,
    // depth first; returns the folder's first cluster (0 for the root).
    private int addFolder(File dir, String path, int parent) throws IOException {
        File[] children = dir.listFiles();
        if (children == null) {
            children = new File[0];
        }
        Arrays.sort(children);
        boolean isRoot = path.length() == 0;
        byte[] buf = isRoot ? rootDir : new byte[64 + children.length * 21 * 32];
        int pos = isRoot ? 32 : 64;
        int[] shortPos = new int[children.length];
        String[] names = new String[children.length];
        Set used = new HashSet();
        DirEntry e = new DirEntry();
        byte[] slots = new byte[21 * 32];
        for (int i = 0; i < children.length; i++) {
            File f = children[i];
            boolean added;
            int lfn;
            shortPos[i] = -1;
            do {
                e.reset();
                e.setName(f.getName());
                e.attributes = (byte) (f.isDirectory() ? 0x10 : DirEntry.getArchiveFlag());
                e.setTimestamp(DirEntry.TIME_CREATE, f.lastModified());
                e.fileSize = f.isDirectory() ? 0 : (int) f.length();
                e.writeEntry(slots, 0);
                for (lfn = 0; slots[lfn * 32 + 11] == 0x0F; lfn++)
                    ;
                added = used.add(new String(e.shortName, "ISO-8859-1"));
            } while (!added && lfn > 0);
            if (!added || pos + (lfn + 1) * 32 > buf.length) {
                continue;
            }
            System.arraycopy(slots, 0, buf, pos, (lfn + 1) * 32);
            shortPos[i] = pos + lfn * 32;
            names[i] = path + "\\" + e.getDisplayName();
            pos += (lfn + 1) * 32;
            snapshot.put(names[i], f);
        }
        int own = isRoot ? 0 : allocate((pos + clusterSize - 1) / clusterSize);
        for (int i = 0; i < children.length; i++) {
            if (shortPos[i] < 0) {
                continue;
            }
            File f = children[i];
            int cluster;
            if (f.isDirectory()) {
                cluster = addFolder(f, names[i], own);
            }
            else {
                cluster = allocate((int) ((f.length() + clusterSize - 1) / clusterSize));
                if (cluster > 0) {
                    fileIndex.put(cluster, cluster);
                    hostFiles.put(new Integer(cluster), f);
                }
            }
            SysUtil.writeShortLE(buf, shortPos[i] + 26, cluster);
        }
        if (isRoot) {
            return 0;
        }
        DirEntry dot = DirEntry.getDotEntry();
        dot.clusterLow = own;
        dot.writeShortEntry(buf, 0);
        DirEntry dotDot = DirEntry.getDotDotEntry();
        dotDot.clusterLow = parent;
        dotDot.writeShortEntry(buf, 32);
        for (int k = 0; k * clusterSize < pos; k++) {
            int lba = dataStart + (own + k - 2) * spc;
            pages.readPage(lba);
            byte[] data = Arrays.copyOfRange(buf, k * clusterSize, (k + 1) * clusterSize);
            for (int sector = 0; sector < spc; sector++) {
                pages.writeBlock(lba + sector, data, sector * 512);
            }
        }
        return own;
    }

    private int allocate(int count) throws IOException {
        if (count == 0) {
            return 0;
        }
        int first = nextCluster;
        if (first + count > params.clusterCount + 2) {
            throw new IOException("The folder does not fit in " + size + " bytes");
        }
        for (int c = first; c < first + count; c++) {
            SysUtil.writeShortLE(fat, c * 2, c == first + count - 1 ? 0xFFFF : c + 1);
        }
        nextCluster += count;
        return first;
    }

    FatParameters getBootParams() {
        return params;
    }

    long getSize() {
        return size;
    }

    boolean isMounted() {
        return writable;
    }

    int clusterAt(int lba) {
        return lba < dataStart ? -1 : 2 + (lba - dataStart) / spc;
    }

    int offsetInCluster(int lba) {
        return (lba - dataStart) % spc;
    }

    // 0 boot sector, 1 FAT, 2 root directory, 4 allocated cluster, 5 free cluster
    int regionOf(int lba) {
        if (lba < fatStart) {
            return 0;
        }
        if (lba < rootStart) {
            return 1;
        }
        if (lba < dataStart) {
            return 2;
        }
        return clusterAt(lba) < nextCluster ? 4 : 5;
    }

    byte[] getArea(int lba) {
        switch (regionOf(lba)) {
        case 0:
            return boot;
        case 1:
            return fat;
        case 2:
            return rootDir;
        default:
            return zeroSector;
        }
    }

    int sectorOffset(int lba) {
        switch (regionOf(lba)) {
        case 1:
            return (lba - fatStart) % params.sectorsPerFat * 512;
        case 2:
            return (lba - rootStart) * 512;
        default:
            return 0;
        }
    }

    synchronized byte[] readSector(int lba) {
        byte[] page = pages.fetchPage(lba);
        if (page != null) {
            return page.clone();
        }
        byte[] sector = new byte[512];
        int cluster = clusterAt(lba);
        int i = fileIndex.indexOf(cluster);
        if (i < 0) {
            i = -i - 2;
        }
        int first = fileIndex.valueAt(i);
        File file = (File) hostFiles.get(new Integer(first));
        long pos = ((long) (cluster - first) * spc + offsetInCluster(lba)) * 512;
        try {
            RandomAccessFile raf = (RandomAccessFile) openFiles.get(file);
            if (raf == null) {
                if (openFiles.size() >= 16) {
                    closeFiles();
                }
                raf = new RandomAccessFile(file, "r");
                openFiles.put(file, raf);
            }
            if (pos < raf.length()) {
                raf.seek(pos);
                raf.readFully(sector, 0, (int) Math.min(512, raf.length() - pos));
            }
        }
        catch (IOException e) {
        }
        return sector;
    }

    private void closeFiles() {
        for (Iterator it = openFiles.values().iterator(); it.hasNext();) {
            try {
                ((RandomAccessFile) it.next()).close();
            }
            catch (IOException e) {
            }
        }
        openFiles.clear();
    }

    void close() {
        if (pages != null) {
            pages.close();
        }
        closeFiles();
    }

    // Brings the device's changes back into the folder: new and changed files and folders are written,
    // what the device deleted is deleted. Returns false if they could not be written.
    synchronized boolean syncToHost(BlockStore store) {
        Map written = new HashMap();
        Set seen = new HashSet();
        try {
            byte[] newFat = readSectors(store, fatStart, params.sectorsPerFat);
            byte[] root = readSectors(store, rootStart, params.rootDirSectors);
            syncFolder(store, newFat, root, "", folder, seen, written);
            closeFiles();
            for (Iterator it = written.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                File file = (File) entry.getValue();
                file.delete();
                ((File) entry.getKey()).renameTo(file);
            }
            List gone = new ArrayList(snapshot.keySet());
            gone.removeAll(seen);
            Collections.sort(gone, Collections.reverseOrder());
            for (Iterator it = gone.iterator(); it.hasNext();) {
                ((File) snapshot.remove(it.next())).delete();
            }
        }
        catch (IOException e) {
            for (Iterator it = written.keySet().iterator(); it.hasNext();) {
                ((File) it.next()).delete();
            }
            return false;
        }
        return true;
    }

    private byte[] readSectors(BlockStore store, int lba, int count) {
        byte[] data = new byte[count * 512];
        for (int i = 0; i < count; i++) {
            System.arraycopy(store.readBlock(lba + i), 0, data, i * 512, 512);
        }
        return data;
    }

    private void syncFolder(BlockStore store, byte[] newFat, byte[] dir, String path, File hostDir, Set seen, Map written)
            throws IOException {
        DirEntry e = new DirEntry();
        for (int pos = 0; pos + 32 <= dir.length && dir[pos] != 0; pos += 32) {
            if (dir[pos] == (byte) 0xE5) {
                e.reset();
                continue;
            }
            if (e.readEntry(dir, pos) != DirEntry.RESULT_SHORT) {
                continue;
            }
            String name = e.getDisplayName();
            String volumePath = path + "\\" + name;
            File file = (File) snapshot.get(volumePath);
            int attributes = e.attributes;
            int cluster = e.getCluster();
            long length = e.fileSize & 0xFFFFFFFFL;
            boolean changed = file == null || e.hasChanged(file.lastModified());
            e.reset();
            if ((attributes & 0x08) != 0 || name.equals(".") || name.equals("..")) {
                continue;
            }
            seen.add(volumePath);
            if ((attributes & 0x10) != 0) {
                if (file == null) {
                    file = new File(hostDir, name);
                    file.mkdirs();
                    snapshot.put(volumePath, file);
                }
                ByteArrayOutputStream content = new ByteArrayOutputStream();
                copyChain(store, newFat, cluster, Long.MAX_VALUE, content);
                syncFolder(store, newFat, content.toByteArray(), volumePath, file, seen, written);
                continue;
            }
            int date = SysUtil.readShortLE(dir, pos + 24);
            int time = SysUtil.readShortLE(dir, pos + 22);
            Calendar cal = Calendar.getInstance();
            cal.clear();
            cal.set(1980 + (date >> 9), (date >> 5 & 0x0F) - 1, date & 0x1F, time >> 11, time >> 5 & 0x3F, (time & 0x1F) * 2);
            if (!changed && length == file.length() && (length == 0 || hostFiles.get(new Integer(cluster)) == file)) {
                continue;
            }
            if (file == null) {
                file = new File(hostDir, name);
                snapshot.put(volumePath, file);
            }
            File temp = File.createTempFile("vmedia", ".tmp", hostDir);
            written.put(temp, file);
            OutputStream out = new FileOutputStream(temp);
            try {
                copyChain(store, newFat, cluster, length, out);
            }
            finally {
                out.close();
            }
            temp.setLastModified(cal.getTimeInMillis());
        }
    }

    private void copyChain(BlockStore store, byte[] newFat, int cluster, long length, OutputStream out) throws IOException {
        for (int n = 0; cluster >= 2 && cluster < params.clusterCount + 2 && n < params.clusterCount && length > 0; n++) {
            for (int k = 0; k < spc && length > 0; k++) {
                int count = (int) Math.min(512, length);
                out.write(store.readBlock(dataStart + (cluster - 2) * spc + k), 0, count);
                length -= count;
            }
            cluster = SysUtil.readShortLE(newFat, cluster * 2);
        }
    }
}
