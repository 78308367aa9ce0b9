package alvodor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class FileBlockStore implements PageStore {
    private RandomAccessFile raf;

    private File file;

    private FatParameters geometry;

    private String path;

    private FatVolume source;

    public final long open(FatVolume source, String name, int mode) {
        this.source = source;
        path = name;
        // mode 1 opens the file without preallocating it
        if (mode == 1) {
            geometry = source.getBootParams();
            try {
                raf = new RandomAccessFile(name, new File(name).canWrite() ? "rw" : "r");
            } catch (FileNotFoundException e) {
                return -1;
            }
            return 0;
        }
        long diskSize;
        geometry = source.getBootParams();
        file = new File(name);
        try {
            file.createNewFile();
            raf = new RandomAccessFile(name, "rw");
            diskSize = source.getSize();
            byte[] blk;
            blk = new byte[geometry.bytesPerSector
                    * geometry.numberOfFats];
            for (int i = 0; i < diskSize / blk.length; i++) {
                raf.write(blk);
            }
            if ((diskSize % blk.length) > 0) {
                blk = new byte[(int) (diskSize % blk.length)];
                raf.write(blk);
            }
        } catch (FileNotFoundException e) {
            return -1;
        } catch (IOException e) {
            return -1;
        }
        return 0;
    }

    public final boolean hasWritesPending() {
        return false;
    }

    public final boolean isLoaded(int block) {
        return false;
    }

    public final void setSkipRead(boolean yes) {
    }

    public final void close() {
        if (raf != null)
            try {
                raf.close();
            } catch (IOException e) {
            }
        raf = null;
    }

    public final byte[] readPage(int block) {
        byte[] buff;
        long pos;
        pos = block
                * (long) geometry.bytesPerSector;
        buff = new byte[geometry.bytesPerSector];
        try {
            raf.seek(pos);
            raf.readFully(buff);
        } catch (IOException e) {
            return null;
        }
        return buff;
    }

    public final int writeBlock(int block, byte[] buff, int offset) {
        long pos;
        pos = block * (long) geometry.bytesPerSector;
        try {
            raf.seek(pos);
            raf.write(buff, offset, geometry.bytesPerSector);
        } catch (IOException e) {
            return 0;
        }
        return geometry.bytesPerSector;
    }

    public final int writeToBuffer(int block, byte[] buff, int offset) {
        return writeBlock(block, buff, offset);
    }

    public final void readBlock(int block, byte[] buff, int offset) {
        byte[] tmp;
        tmp = readPage(block);
        System.arraycopy(tmp, 0, buff, offset, geometry.bytesPerSector);
    }

    // Writes the trailing data after the disk content.
    public final void setHeader(byte[] image, int len) {
        try {
            long offset = source.getSize();
            raf.seek(offset);
            raf.write(image, 0, len);
        } catch (IOException ioe) {
        }
    }

    public final void setKey(byte[] fgpt) {
        try {
            long ofs = source.getSize();
            raf.seek(ofs);
            int size = (int) (raf.length() - ofs);
            raf.readFully(fgpt, 0, size);
        } catch (IOException e) {
        }
    }

    public final int flush() {
        // Reopens the underlying file.
        try {
            RandomAccessFile old = raf;
            raf = new RandomAccessFile(path, new File(path).canWrite() ? "rw" : "r");
            old.close();
        } catch (IOException e) {
            return -1;
        }

        return 0;
    }

    public final byte[] fetchPage(int block) {
        return readPage(block);
    }

    public final int writeLogEntry(int block, byte[] buff, int offset) {
        return writeBlock(block, buff, offset);
    }
}
