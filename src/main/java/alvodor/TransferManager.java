package alvodor;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Handles mounting of volumes.
 *
 * Singleton class, accessed via {@link #getInstance()}
 */
public final class TransferManager {
  private static TransferManager instance = null;
  private boolean running = false;

  private ServerConnection session;
  private ItemRegistry mounts = new ItemRegistry();
  private MountedVolume currentVolume;

  /**
   * @return singleton instance
   */
  public static TransferManager getInstance() {
    if (instance == null) {
      instance = new TransferManager();
    }
    return instance;
  }

  TransferManager() {
  }

  /**
   * Closes the current transfer session and unmounts everything
   */
  public final void close() {
    if (session != null) {
      session.sendKeepAlive();
      session.disconnect();
    }
    unmountAll();
    instance = null;
  }

  /**
   * Unmounts all mounted volumes, if a session is running
   */
  public final synchronized void unmountAll() {
    try {
      if (!running) return;

      running = false;

      MountedVolume mvol;

      //umount all mounted devices
      final ItemRegistry registry = mounts;
      final int numMounts = registry.itemsByIndex.size();

      final Iterator iter = registry.itemsByIndex.entrySet().iterator();

      for (int i = 0; i < numMounts; i++) {
        final Map.Entry entry = (Map.Entry) iter.next();
        final Object key = entry.getKey();

        mvol = (MountedVolume) entry.getValue();

        //close this mvol
        if (mvol.drive.isMounted()) {
          final ProgressDialog dialog = new ProgressDialog(ClientFrame.getInstance(), false, false);
          dialog.setMessage("Unmounting...");
          dialog.show();
          final boolean saved = mvol.unmount();
          dialog.dispose();
          if (!saved) {
            SysUtil.showMessage(ClientFrame.getInstance(), "Virtual media changes could not be saved.", "Message", JOptionPane.INFORMATION_MESSAGE);
          }
        }
        mvol.store.close();

        final int numFiles = mvol.tempFiles.size();
        for (int j = 0; j < numFiles; j++) {
          final String path = (String) mvol.tempFiles.get(j);
          mvol.releaseFile(new File(path));
        }

        mvol.drive.close();
        mvol.drive = null;
        mvol.store = null;
      }

      registry.itemsByIndex.clear();
      registry.itemsByKey.clear();

      //notify UI that all mounts are closed
      ClientFrame.connection.setStreamingState(7);
    }
    catch (Exception ex) {
    }
  }

  /**
   * Starts mounting of the specified files.
   *
   * @param vDonateFiles
   * @return 0 on success, otherwise an error code
   */
  public final int startMount(Vector vDonateFiles) {
    int fileId = -1;

    //create connection
    session = new ServerConnection(this, ClientFrame.connection.channel);

    //open the session
    try {
      int res;

      if ((res = session.connect(ClientFrame.connection.host,
                                 ClientFrame.connection.serverPort)) == 0 ||
          res == 128) {

        //tell UI that we're going to connect
        ClientFrame.connection.setStreamingState(8);

        //send mount request
        if (sendMountRequest(vDonateFiles)) {
          //we're running we can start accepting blocks
          running = true;
          session.start();
          fileId = 0;
        }
        else {
          session.disconnect();
          session = null;
          fileId = 2;
        }
      }
      else {
        session.disconnect();
        session = null;

        fileId = res;
      }
    }
    catch (Exception e) {
      //we got exception here
      fileId = -1;
    }

    //return
    return fileId;
  }

  /**
   * Construct and send mount request message
   *
   * @param vDonateFiles
   * @return true on success
   */
  private final boolean sendMountRequest(Vector vDonateFiles) {
    try {
      int pos, devID;
      int count = vDonateFiles.size();

      byte[] mntReq = new byte[14 + 16 * count];
      FileEntry mfEntry;
      MountedVolume mvol;

      //skip the message length
      pos = 4;
      //version
      SysUtil.writeShortBE(mntReq, 4, 0);
      pos += 2;
      //unused
      SysUtil.writeShortBE(mntReq, 6, 0);
      pos += 2;
      //mount mode
      mntReq[8] = 0x00;
      pos++;
      //offset, left as zero
      pos += 4;
      //number of mounts
      mntReq[13] = (byte) count;
      pos++;

      //cleared when a volume could not be opened
      boolean allOpened = true;

      int i;

      //for each file, devID = file handle
      for (i = 0; i < count; i++) {
        ProtocolMessage msg = new ProtocolMessage();

        //set client supplied FileId
        msg.setFileId(i);

        mfEntry = (FileEntry) vDonateFiles.get(i);

        //directory
        if (mfEntry.kind == 1) {
          if (mfEntry.count == 1) {
            msg.setIndex(2147200000);
            msg.setMethod(6);
          }
          else {
            msg.setIndex(2147200000);
            msg.setMethod(5);
          }
          msg.setPath(mfEntry.text);
        }
        //images
        else if (mfEntry.kind == 0) {
          if (mfEntry.text.toLowerCase().endsWith("img")) {
            msg.setMethod(2);
          }
          else {
            msg.setMethod(7);
          }
          //image file name
          msg.setImageName(mfEntry.text);
        }

        //open the volume and register it under its file id
        msg.prepare();
        mvol = MountedVolume.create(msg, null);
        final BlockStore store = mvol.store;
        msg.setIndex((int) ((store.image == null ? store.virtualDisk.getSize() : store.image.getSize()) / mvol.getFormat().bytesPerSector));
        if (mvol.handle >= 0) {
          Integer key = new Integer(msg.getFileId());
          mounts.itemsByIndex.put(key, mvol);
          mounts.itemsByKey.put(key, msg);
        }

        if (mvol.handle < 0) {
          allOpened = false;
        }
        else {
          devID = i;

          //get mounted volume
          mvol = mounts.getItem(devID);
          if (mvol != null) {
            //add mount request
            SysUtil.writeIntBE(mntReq, pos, msg.getIndex());
            pos += 4;
            SysUtil.writeIntBE(mntReq, pos, mvol.getFormat().bytesPerSector);
            pos += 4;
            SysUtil.writeIntBE(mntReq, pos, mfEntry.count);
            pos += 4;
            SysUtil.writeShortBE(mntReq, pos, devID);
            pos += 2;

            if (mfEntry.kind == 0) {
              SysUtil.writeShortBE(mntReq, pos, 16);
              pos += 2;
            }
            else if (mfEntry.kind == 1) {
              SysUtil.writeShortBE(mntReq, pos, 32);
              pos += 2;
            }
          }
        }
      }

      if (!allOpened) {
        return false;
      }

      //send our message
      SysUtil.writeIntBE(mntReq, 0, pos - 4);
      session.send(mntReq, 0, pos);
      return true;

    }

    catch (Exception ex) {
      return false;
    }
  }

  /**
   * Read blocks from mounts
   *
   * @param devID
   * @param lbaOffset
   * @param numBlocks
   * @return the blocks read, or null for an unknown device
   */
  final BlockData readBlocks(final int devID, final int lbaOffset, final int numBlocks) {
    final MountedVolume mvol = mounts.getItem(devID);
    if (mvol != null && isWithinVolume(mvol, lbaOffset, numBlocks)) {
      final BlockData block = new BlockData();
      final int blkSize = mvol.getFormat().bytesPerSector;

      //length
      block.length = numBlocks * blkSize;
      block.data = new byte[block.length];
      block.offset = 0;

      int j = 0;
      for (int i = 0; i < numBlocks; i++) {
        //read blocks
        final byte[] data = mvol.store.readBlock(i + lbaOffset);
        System.arraycopy(data, 0, block.data, j, blkSize);
        j += blkSize;
      }
      return block;
    }
    return null;
  }

  /**
   * Write a block from socket to iso image
   *
   * @param buf
   * @param offset
   * @param len
   */
  final void writeBlock(byte[] buf, int offset, int len) {
    final MountedVolume mv = currentVolume;

    //ignore data without a valid write in progress
    if (mv == null || len < 0 || len > mv.writeSize - mv.writeOffset) return;

    System.arraycopy(buf, offset, mv.writeBuffer, mv.writeOffset, len);
    mv.writeOffset += len;

    if (mv.writeOffset == mv.writeSize) {
      final int lbaBeg = mv.writeLba;
      final int lbaMax = mv.writeBlockCount;

      for (int lbaCur = 0; lbaCur < lbaMax; lbaCur++) {
        mv.store.cache.writeBlock(lbaCur + lbaBeg, mv.writeBuffer, lbaCur * mv.getFormat().bytesPerSector);
      }

    }
  }

  /**
   * Begin writing a file.
   *
   * Sets up the write receiver, and selects the current device.
   * Write blocks are then called until full file is received.
   *
   * @param devID
   * @param lbaBeg LBA where to begine
   * @param lbaCnt number of blocks to follow
   */
  final void beginWrite(final int devID, final int lbaBeg, final int lbaCnt) {
    currentVolume = mounts.getItem(devID);

    //validate
    if (currentVolume == null) return;
    if (!isWithinVolume(currentVolume, lbaBeg, lbaCnt)) {
      currentVolume = null;
      return;
    }

    final MountedVolume mv = currentVolume;
    mv.writeLba = lbaBeg;
    mv.writeBlockCount = lbaCnt;
    mv.writeSize = mv.writeBlockCount * mv.getFormat().bytesPerSector;
    mv.writeOffset = 0;

    //adjust buffer, if it is too small
    if (mv.writeBuffer.length <  mv.writeSize) {
      mv.writeBuffer = new byte[mv.writeSize + 10];
    }
  }

  private static boolean isWithinVolume(final MountedVolume mv, final int lba, final int count) {
    if (lba < 0 || count < 0) return false;
    final BlockStore store = mv.store;
    final long length = store.image == null ? store.virtualDisk.getSize() : store.image.getSize();
    return ((long) lba + count) * mv.getFormat().bytesPerSector <= length;
  }
}
