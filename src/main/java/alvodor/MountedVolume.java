package alvodor;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

// One mounted device: its volume, the store serving its sectors and the write in progress
final class MountedVolume {
    BlockStore store;
    FatVolume drive;
    Vector tempFiles = new Vector();
    int handle = -1;
    int writeLba;
    int writeBlockCount;
    int writeSize;
    int writeOffset;
    byte[] writeBuffer = new byte[65536];

    static MountedVolume create(ProtocolMessage msg, Component parent) {
        MountedVolume volume = new MountedVolume();
        int method = msg.getMethod();
        try {
            if (method == 5 || method == 6) {
                volume.drive = FatVolume.forFolder(new File(msg.getPath()), msg.getIndex(), method == 6);
                File overlay = File.createTempFile("vmedia", ".tmp");
                volume.tempFiles.add(overlay.getPath());
                volume.store = new BlockStore(null, volume.drive, new TrackingCache(), overlay.getPath());
            }
            else {
                volume.drive = FatVolume.forImage(new File(msg.getImageName()), method == 7 ? 2048 : 512);
                volume.store = new BlockStore(volume.drive, null, new FileBlockStore(), msg.getImageName());
            }
            volume.handle = msg.getFileId();
        }
        catch (IOException e) {
            if (volume.drive != null) {
                volume.drive.close();
            }
        }
        return volume;
    }

    final FatParameters getFormat() {
        return drive.getBootParams();
    }

    final boolean unmount() {
        return drive.syncToHost(store);
    }

    final void releaseFile(File file) {
        file.delete();
    }
}
