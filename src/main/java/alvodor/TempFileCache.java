package alvodor;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

public final class TempFileCache implements PageStore {

	private Map pageOffsets;
	private SortedIntMap writeIndex;
	private SortedIntMap loadedIndex;
	private RandomAccessFile pageFile;
	private RandomAccessFile writeLog;
	private boolean skipRead;
	private int nextOffset;
	private int currentOffset;

	private FatVolume layout;
	private int currentPage;
	private long writePosition;

	private byte[] blockBuffer;
	private byte[] pageBuffer;

	private FatParameters geometry;

	private File pageFilePath; 
	private File writeLogPath;

	private static int fileSequence = 0;

	public TempFileCache() {
		this.pageOffsets = new HashMap();
		this.writeIndex = new SortedIntMap();
		this.loadedIndex = new SortedIntMap();

		this.pageFile = null;
		this.writeLog = null;

		this.writePosition = 0;
		this.currentPage = -1;
		this.nextOffset = 0;
		this.currentOffset = 0;

		this.skipRead = false;
	}

	public final boolean hasWritesPending() {
		if (this.writeLog == null || this.writeIndex.size() <= 0)
			return false;
		return true;
	}

	public final boolean isLoaded(int page) {
		if (loadedIndex.indexOf(page) < 0)
			return false;
		return true;
	}

	public final void setSkipRead(boolean skip) {
		skipRead = skip;
	}

	public final long open(FatVolume parms, String name, int mode) {
		this.layout = parms;
		this.geometry = parms.getBootParams();

		blockBuffer = new byte[parms.clusterSize];
		pageBuffer = new byte[geometry.bytesPerSector];

		String nameIndex = "" + fileSequence;
		fileSequence++;

		try {
			String fileName = "Cache.tmp" + nameIndex;
			pageFilePath = new File(fileName);
			pageFilePath.delete();

			pageFile = new RandomAccessFile(pageFilePath, "rw");
			nextOffset = 0;
			currentOffset = 0;

			if (mode == 3) {
				String writeName = "CacheWrite.tmp" + nameIndex;
				writeLogPath = new File(writeName);
				writeLogPath.delete();

				writeLog = new RandomAccessFile(writeLogPath, "rw");
				writePosition = 0;
			}

			return 0;
		} catch (Exception e) {
			return -1;
		}
	}

	public final void close() {
		try {
			if (pageFile != null) {
				pageFile.close();
				pageFilePath.delete();
			}

			if (writeLog != null) {
				writeLog.close();
				writeLogPath.delete();
			}
		} catch (IOException e) {
		}

		pageFile = null;
		writeIndex = null;
		loadedIndex = null;
	}

	public final byte[] readPage(int page) {
		int cluster = layout.clusterAt(page);

		if (currentPage == cluster && cluster != -1) {
			int offset = layout.offsetInCluster(page);

			System.arraycopy(blockBuffer, offset * geometry.bytesPerSector, pageBuffer, 0, pageBuffer.length);

			return pageBuffer;
		}

		if (cluster == -1) {
			readBlock(page, pageBuffer, 0);

			return pageBuffer;
		}

		currentPage = cluster;

		Object offsetKey;
		offsetKey = pageOffsets.get(new Integer(cluster));

		if (offsetKey == null) {
			// first access to this cluster: reserve a fresh slot in the temp file
			SysUtil.zeroFill(blockBuffer, 0, blockBuffer.length, 0);
			SysUtil.zeroFill(pageBuffer, 0, pageBuffer.length, 0);

			pageOffsets.put(new Integer(cluster), new Integer(nextOffset));
			currentOffset = nextOffset;
			nextOffset = nextOffset + layout.clusterSize;

			return pageBuffer;
		}

		try {
			currentOffset = ((Integer) offsetKey).intValue();

			pageFile.seek(currentOffset);
			pageFile.readFully(blockBuffer);

			int offset = layout.offsetInCluster(page);

			System.arraycopy(blockBuffer, offset * geometry.bytesPerSector, pageBuffer, 0, pageBuffer.length);
		} catch (IOException e) {
			System.out.println(e);
		}

		return pageBuffer;
	}

	public final int writeBlock(int page, byte[] buffer, int offset) {
		int rawOffset = layout.offsetInCluster(page);

		System.arraycopy(buffer, offset, blockBuffer, rawOffset * geometry.bytesPerSector, geometry.bytesPerSector);

		flush();

		return 0;
	}

	public final int writeToBuffer(int page, byte[] buffer, int offset) {

		System.arraycopy(buffer, offset, layout.getArea(page), layout.sectorOffset(page), geometry.bytesPerSector);

		return 0;
	}

	public final void readBlock(int page, byte[] buf, int off) {
		byte[] area = layout.getArea(page);
		int sectorSize = geometry.bytesPerSector;

		SysUtil.noop();

		System.arraycopy(area, layout.sectorOffset(page), buf, off, geometry.bytesPerSector);
	}

	public final void setHeader(byte[] header, int blockSize) {
	}

	public final void setKey(byte[] key) {
	}

	public final int flush() {
		try {
			pageFile.seek(currentOffset);
			pageFile.write(blockBuffer);
		} catch (IOException e) {
			return -1;
		}

		return 0;
	}

	public final byte[] fetchPage(int page) {
		int entryIndex;

		if (!skipRead) {

			entryIndex = writeIndex.indexOf(page);

			if (entryIndex >= 0) {
				try {
					int logPos = writeIndex.valueAt(entryIndex);

					if (writePosition != logPos) {
						writeLog.seek(logPos);
						writePosition = logPos;
					}

					writeLog.readFully(pageBuffer);
					writePosition += pageBuffer.length;

					return pageBuffer;
				} catch (IOException e) {
				}
			}
		}

		int cluster = layout.clusterAt(page);

		if (pageOffsets.get(new Integer(cluster)) != null) {
			return readPage(page);
		}

		if (layout.regionOf(page) == 4)
			return null;

		readBlock(page, pageBuffer, 0);

		return pageBuffer;
	}

	public final int writeLogEntry(int page, byte[] buffer, int offset) {
		int entryIndex;

		if (writeLog == null) {
			return 0;
		}

		entryIndex = writeIndex.indexOf(page);

		try {
			long logPos;

			if (entryIndex >= 0) {
				logPos = writeIndex.valueAt(entryIndex);
			} else {
				logPos = writeLog.length();

				writeIndex.put(page, (int) logPos);

				loadedIndex.insert(page);
			}

			if (writePosition != logPos) {
				writeLog.seek(logPos);
				writePosition = logPos;
			}

			writeLog.write(buffer, offset, geometry.bytesPerSector);
			writePosition += geometry.bytesPerSector;
		} catch (IOException e) {
		}

		return 0;
	}
}
