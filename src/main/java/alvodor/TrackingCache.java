package alvodor;

import java.util.HashSet;
import java.util.Set;

public final class TrackingCache implements PageStore {
	private FileBlockStore delegate;
	private Set pageTracker;

	public TrackingCache() {
		delegate = new FileBlockStore();
		pageTracker = new HashSet();
	}

	public final boolean hasWritesPending() {
		return false;
	}

	public final boolean isLoaded(int index) {
		return false;
	}

	public final void setSkipRead(boolean skip) {
	}

	public final long open(FatVolume parms, String name, int mode) {
		delegate.open(parms, name, mode);

		return 0;
	}

	public final void close() {
		if (delegate != null) {
			delegate.close();
		}
	}

	public final byte[] readPage(int page) {
		return delegate.readPage(page);
	}

	public final int writeBlock(int page, byte[] buffer, int offset) {
		pageTracker.add(new Integer(page));
		return delegate.writeBlock(page, buffer, offset);
	}

	public final int writeToBuffer(int page, byte[] buffer, int offset) {
		pageTracker.add(new Integer(page));

		return delegate.writeBlock(page, buffer, offset);
	}

	public final void readBlock(int page, byte[] buf, int off) {
		delegate.readBlock(page, buf, off);
	}

	public final void setHeader(byte[] header, int blockSize) {
		delegate.setHeader(header, blockSize);
	}

	public final void setKey(byte[] key) {
		delegate.setKey(key);
	}

	public final int flush() {
		return delegate.flush();
	}

	public final byte[] fetchPage(int page) {
		if (pageTracker.contains(new Integer(page))) {
			return readPage(page);
		}

		return null;
	}

	public final int writeLogEntry(int page, byte[] buffer, int offset) {
		return 0;
	}
}
