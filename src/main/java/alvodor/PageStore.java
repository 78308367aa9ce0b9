package alvodor;

public interface PageStore {
	long open(FatVolume layout, String path, int mode);

	boolean hasWritesPending();

	boolean isLoaded(int page);

	void setSkipRead(boolean skip);

	void close();

	byte[] readPage(int page);

	int writeBlock(int page, byte[] data, int offset);

	int writeToBuffer(int page, byte[] buffer, int offset);

	void readBlock(int page, byte[] buf, int off);

	void setHeader(byte[] header, int blockSize);

	void setKey(byte[] key);

	int flush();

	byte[] fetchPage(int page);

	int writeLogEntry(int page, byte[] buffer, int offset);
}
