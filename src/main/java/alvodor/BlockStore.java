package alvodor;

import java.io.IOException;

// The sectors served for one mounted volume: an image file, or a folder's FAT volume under an overlay of the device's writes
final class BlockStore {
    FatVolume image;
    FatVolume virtualDisk;
    PageStore cache;

    BlockStore(FatVolume image, FatVolume virtualDisk, PageStore cache, String path) throws IOException {
        this.image = image;
        this.virtualDisk = virtualDisk;
        this.cache = cache;
        if (cache.open(image != null ? image : virtualDisk, path, 1) < 0) {
            throw new IOException("Can't open " + path);
        }
    }

    final byte[] readBlock(int lba) {
        byte[] block = cache.fetchPage(lba);
        if (block == null && virtualDisk != null) {
            block = virtualDisk.readSector(lba);
        }
        return block;
    }

    final void close() {
        cache.close();
    }
}
