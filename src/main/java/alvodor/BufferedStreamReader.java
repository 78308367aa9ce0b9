/*
 * Reads big-endian values from a DataInputStream and lets callers push bytes in ahead of the
 * stream through bufferBytes. Every read goes through readBytes, which drains the pushed bytes
 * first and takes the rest from the stream. The byte, short and int helpers build their values
 * with the most significant byte first.
 */
package alvodor;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

public final class BufferedStreamReader {
    private DataInputStream input;
    private byte[] singleByte = new byte[1];

    /**
     * Unread pushed bytes occupy buffer[bufferStart, bufferEnd). Reads advance bufferStart and
     * appends advance bufferEnd.
     */
    private byte[] buffer = null;
    private int    bufferStart;
    private int    bufferEnd;

    public BufferedStreamReader(DataInputStream inputStream) {
        buffer        = null;
        bufferStart   = 0;
        bufferEnd     = 0;
        input         = inputStream;
    }

    public final void bufferBytes(byte[] data, int start, int length) {
        int tmpVal;

        if ((data != null) && (length > 0)) {
            if (buffer == null) {
                // Initialize buffer.
                buffer = new byte[length];
                bufferStart   = 0;
                bufferEnd     = 0;
            } else if (buffer.length < (bufferEnd + length)) {
                // Compact the unread bytes into a larger buffer.
                byte[] tmp = null;
                // Example: a 10-byte buffer whose unread bytes span 6..10, plus 8 new bytes, gives
                // tmpVal 4. The new 12-byte array holds the 4 old bytes at index 0.
                tmpVal = bufferEnd - bufferStart;
                tmp    = new byte[tmpVal + length];
                System.arraycopy(buffer, bufferStart, tmp, 0, tmpVal);
                bufferStart   = 0;
                bufferEnd     = tmpVal;
                buffer = tmp;
            }
            // New bytes go after any unread ones, so they come out in the order they were pushed.
            System.arraycopy(data, start, buffer, bufferEnd, length);
            bufferEnd += length;
        }
    }

    public final void readFully(byte[] bytes) throws IOException {
        readBytes(bytes, 0, bytes.length);
    }

    //--------------------------------------------------------------------------------
    //
    // readBytes
    //
    // Does the same as DataInputStream.readFully, but pre-accounts for buffered
    // input. It works by first reading any known bufferred data before
    // reading from the underlying stream.
    //--------------------------------------------------------------------------------
    public final void readBytes(byte[] bytes, int start, int length) throws IOException {
        if (length < 0) {
            throw new IndexOutOfBoundsException();
        }
        int total;
        int count;
        int tmpVal;

        // Try to consume buffered data first.
        //
        total = 0;
        count = bufferEnd - bufferStart;
        if (count == 0) {
            count    =  0;
        } else {
            // Takes at most length bytes from the buffer, so any surplus stays there for the next
            // read.
            tmpVal = Math.min(length, count);
            System.arraycopy(buffer, bufferStart, bytes, start, tmpVal);
            bufferStart += tmpVal;
            count = tmpVal;
        }

        // Returns when the buffer alone covered the request. A zero length also returns here.
        if (count == length) {
            return;
        }

        total = count;
        count = length - total;

        // Read from the underlying stream until the requested buffer is filled.
        //
        for (int n = 0; n < count; n += tmpVal) {
            // A stream read may return fewer bytes than asked, so the loop repeats and writes each
            // chunk after the previous one.
            tmpVal = input.read(bytes, start + total + n, count - n);
            // A negative count means the stream ended before the request was filled.
            if (tmpVal < 0) {
                throw new EOFException();
            }
        }
    }

    public final byte readByte() throws IOException {
        readBytes(singleByte, 0, 1);
        return singleByte[0];
    }

    public final int readUnsignedByte() throws IOException {
        int result;
        result = readByte() & 0xff;
        return result;
    }

    public final short readShort() throws IOException {
        // Java evaluates left to right, so the first byte read becomes the high byte. The bytes
        // 0xFF 0xFE give 0xFFFE, which the cast turns into -2, while readUnsignedShort returns
        // 65534.
        return (short)(((readByte() & 0xff) << 8) + (readByte() & 0xff));
    }

    public final int readUnsignedShort() throws IOException {
        return ((readByte() & 0xff) << 8) + (readByte() & 0xff);
    }

    public final int readInt() throws IOException {
        // Shifting the first byte by 24 can set the sign bit, so the sum can be negative, which is
        // the signed 32-bit value.
        return (((readByte() & 0xff) << 24) + ((readByte() & 0xff) << 16) + ((readByte() & 0xff) << 8) + (readByte() & 0xff));
    }
}
