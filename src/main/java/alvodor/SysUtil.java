package alvodor;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.AccessController;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;
import java.util.TimeZone;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import alvodor.crypto.AesCipher;
import alvodor.crypto.Codec;

public class SysUtil {

	private static boolean solaris = false;
	private static boolean windows = false;
	private static boolean mac = false;

	private static int fedoraVersion = -1;

	private static boolean is64 = false;

	private static File currentDir = null;

	/**
	 * Swap endianness of an integer.
	 * 
	 * @param x the value to be flipped.
	 * @return the same value with positions of bytes swapped.
	 */

	public static int swapInt(int x) {
		// The last shift is unsigned, so the top byte does not sign-extend. 0x12345678 becomes
		// 0x78563412, and 0x80000000 becomes 0x00000080.
		return (x & 0xff) << 24 | ((x >> 8) & 0xff) << 16
				| ((x >> 16) & 0xff) << 8 | x >>> 24;
	}

	/**
	 * Read a short from a buffer beginning with the most significant byte.
	 * 
	 * @param buffer the byte buffer in which the value is stored.
	 * @param offset the position within the buffer where the short is stored.
	 * @return the short assembled from two consecutive bytes, beginning with the
	 *         most significant byte.
	 */

	public static int readShortBE(byte buffer[], int offset) {
		// Masking with 255 stops sign extension, so bytes ff 01 give 0xff01 (65281). The result is
		// always 0 to 65535.
		return ((int) buffer[offset] & 255) << 8
				| (int) buffer[offset + 1] & 255;
	}

	/**
	 * Read an integer from a buffer beginning with the most significant byte.
	 * 
	 * @param buffer the byte buffer in which the value is stored.
	 * @param offset the buffer offset where the integer starts.
	 * @return the integer read from bytes at the offset within the buffer,
	 *         beginning with the most significant byte.
	 */

	public static int readIntBE(byte buffer[], int offset) {
		// The top byte's sign survives the shift, so bytes 80 00 00 00 give Integer.MIN_VALUE.
		return ((int) buffer[offset] & 255) << 24
				| ((int) buffer[offset + 1] & 255) << 16
				| ((int) buffer[offset + 2] & 255) << 8
				| (int) buffer[offset + 3] & 255;
	}

	/**
	 * Read a short where the most significant byte comes last.
	 * 
	 * @param buffer the byte buffer in which the value is stored.
	 * @param offset the offset where the bytes are stored.
	 * @return the short value constructed from the two bytes, with the most
	 *         significant at the end.
	 */

	public static int readShortLE(byte buffer[], int offset) {
		// Bytes 34 12 give 0x1234.
		return ((int) buffer[offset + 1] & 255) << 8
				| (int) buffer[offset] & 255;
	}

	/**
	 * Read an int where the most significant byte comes last.
	 * 
	 * @param buffer the byte buffer in which the value is stored.
	 * @param offset the offset where the integer is stored.
	 * @return the integer formed from the bytes.
	 */

	public static int readIntLE(byte buffer[], int offset) {
		return ((int) buffer[offset + 3] & 255) << 24
				| ((int) buffer[offset + 2] & 255) << 16
				| ((int) buffer[offset + 1] & 255) << 8
				| (int) buffer[offset] & 255;
	}

	/**
	 * Write a short beginning with the most significant byte.
	 * 
	 * @param buffer the buffer where to write the short.
	 * @param offset the offset in the buffer where the short is to be written.
	 * @param value the short to be written, as explained above.
	 */

	public static void writeShortBE(byte buffer[], int offset, int value) {
		buffer[offset] = (byte) (value >> 8);
		buffer[offset + 1] = (byte) value;
	}

	/**
	 * Write an integer beginning with the most significant byte.
	 * 
	 * @param buffer the byte array in which to write the integer.
	 * @param offset the offset in the buffer at which to write the integer.
	 * @param value the integer to be written, as explained above.
	 */

	public static void writeIntBE(byte buffer[], int offset, int value) {
		buffer[offset] = (byte) (value >>> 24);
		buffer[offset + 1] = (byte) (value >> 16);
		buffer[offset + 2] = (byte) (value >> 8);
		buffer[offset + 3] = (byte) value;
	}

	/**
	 * Write a short where the most significant byte comes last.
	 * 
	 * @param buffer the byte buffer in which to write the value.
	 * @param offset the offset where the least significant byte of the value
	 *        should be written.
	 * @param value the value to be written.
	 */

	public static void writeShortLE(byte buffer[], int offset, int value) {
		buffer[offset] = (byte) value;
		buffer[offset + 1] = (byte) ((value >> 8) & 255);
	}

	/**
	 * Write an integer where the most significant byte comes last.
	 * 
	 * @param buffer the byte buffer in which to write the value.
	 * @param offset the offset where the integer is to be written.
	 * @param value the value to be written.
	 */

	public static void writeIntLE(byte buffer[], int offset, int value) {
		buffer[offset] = (byte) value;
		buffer[offset + 1] = (byte) ((value >> 8) & 255);
		buffer[offset + 2] = (byte) ((value >> 16) & 255);
		buffer[offset + 3] = (byte) (value >> 24);
	}

	/**
	 * Return the first four bytes of the buffer as an IPv4 address, in dotted
	 * format.
	 * 
	 * @param source the source byte buffer.
	 * @param offset unused; the address is always read from the start of the
	 *        buffer.
	 * @return the formatted IPv4 value in dotted format, such as 192.168.1.1.
	 */

	public static String formatIpv4(byte source[], int offset) {
		// source[0] is printed first, the opposite order from formatDotted and formatAddress.
		return Integer.toString((int) source[0] & 255) + "."
				+ Integer.toString((int) source[1] & 255) + "."
				+ Integer.toString((int) source[2] & 255) + "."
				+ Integer.toString((int) source[3] & 255);
	}

	/**
	 * Format an IP address in the standard way, in dotted decimal or in colon
	 * separated hexadecimal.
	 * 
	 * @param inputAddress the address to be formatted.
	 * @return the formatted address.
	 */

	public static String formatAddress(IpAddress inputAddress) {
		String result;
		// Any family other than 4 is formatted as IPv6 from the ipv6 ints.
		if (inputAddress.family == 4) {
			byte ipv4[] = inputAddress.ipv4;
			// ipv4 holds the octets reversed, as parseAddress stores them, so index 3 is printed
			// first.
			result = Integer.toString((int) ipv4[3] & 255) + "."
					+ Integer.toString((int) ipv4[2] & 255) + "."
					+ Integer.toString((int) ipv4[1] & 255) + "."
					+ Integer.toString((int) ipv4[0] & 255);
		} else {
			result = formatIpv6(inputAddress.ipv6);
		}
		return result;
	}

	/**
	 * Copy a string to a byte buffer.
	 * 
	 * @param source the source to copy.
	 * @param destination the destination buffer to copy string to.
	 * @param count the number of bytes to copy.
	 */

	public static void copyStringTo(String source, byte destination[], int count) {
		copyStringBytes(source, 0, destination, 0, count);
	}

	/**
	 * Copy bytes of a string to a buffer at the specified offset.
	 * 
	 * @param source the string to be copied.
	 * @param destination the destination buffer.
	 * @param offset where from within the buffer the copy begins.
	 * @param count the number of bytes to copy.
	 */

	public static void copyStringTo(String source, byte destination[],
			int offset, int count) {
		copyStringBytes(source, 0, destination, offset, count);
	}

	/**
	 * Perform a copy of a portion of string to a byte array offsetting in the
	 * destination array at the specified starting indicator.
	 * 
	 * @param source the source string to be copied.
	 * @param sourceOffset unused; the copy always starts at the first byte of
	 *        the string.
	 * @param destination the destination array for portion of string copied.
	 * @param offset the starting offset where the first copied byte is written
	 *        within the destination array
	 * @param count the length of the portion to be copied.
	 */

	private static void copyStringBytes(String source, int sourceOffset,
			byte destination[], int offset, int count) {
		// getBytes uses the platform charset. count must fit both the encoded string and the
		// destination space from offset, or arraycopy throws.
		System.arraycopy(source.getBytes(), 0, destination, offset, count);
	}

	/**
	 * Fill an array of bytes with zeroes.
	 * 
	 * @param data the byte array to be zeroed.
	 * @param offset the offset at which to start filling.
	 * @param count the number of bytes to be zeroed.
	 * @param source unused.
	 */

	public static void zeroFill(byte data[], int offset, int count, int source) {
		// offset + count must not pass the end of data.
		for (int i = offset; i < offset + count; i++) {
			data[i] = 0;
		}
	}

	/**
	 * Compare portions of two byte buffers for a match.
	 * 
	 * @param buffer1 the first byte buffer to be matched.
	 * @param offset1 the offset within the first buffer at which the match
	 *        starts.
	 * @param buffer2 the second buffer to which the first is compared.
	 * @param offset2 the offset within the second buffer that the compare starts
	 *        at.
	 * @param count the number of bytes to match.
	 * @return true if there is a match, otherwise false.
	 */

	public static boolean regionMatches(byte buffer1[], int offset1,
			byte buffer2[], int offset2, int count) {
		// The bounds are checked first, so a buffer that is too short gives false instead of an
		// exception.
		if (buffer1.length < offset1 + count || buffer2.length < offset2 + count) {
			return false;
		}
		for (int i = 0; i < count; i++) {
			if (buffer1[i + offset1] != buffer2[i + offset2]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Enter and immediately leave the monitor of the given object.
	 * 
	 * @param monitor - the monitor object on which synchronized monitor occurs.
	 */

	public static void acquireLock(Object monitor) {
		synchronized (monitor) {
		}
	}

	/**
	 * Enter and immediately leave the monitor of the given object.
	 * 
	 * @param monitor - the monitor object on which synchronized monitor occurs.
	 */

	public static void releaseLock(Object monitor) {
		synchronized (monitor) {
		}
	}

	/**
	 * Build a path name with embedded date and time based on the current time.
	 * 
	 * @param baseFileName the base file name.
	 * @param extension the extension to be concatenated to the datetime.
	 * @return the full path of the file name, including timestamp.
	 */

	public static String buildDatedPath(String baseFileName, String extension) {
		String sourceFileName = baseFileName;
		String timeName;
		String result;
		if ((sourceFileName == null) || sourceFileName.equals("")) {
			sourceFileName = ".";
		}
		// Either slash counts as an existing separator on every platform.
		if (!sourceFileName.endsWith("/") && !sourceFileName.endsWith("\\")) {
			sourceFileName += System.getProperty("file.separator");
		}
		// "kk" gives hours 1 to 24, so midnight prints as 24. A base of "logs" and extension "txt"
		// give "logs", a separator, then "Date=yyyy-MM-dd, time=kk-mm-ss-SSSS.txt" with the fields
		// filled in.
		SimpleDateFormat format = new SimpleDateFormat(
				"'Date='yyyy-MM-dd', time='kk-mm-ss-SSSS");
		timeName = format.format(new Date());
		result = sourceFileName + timeName + "." + extension;
		return result;
	}

	/**
	 * True if this is a Solaris system.
	 * 
	 * @return true if Solaris.
	 */

	public static boolean isSolaris() {
		return solaris;
	}

	/**
	 * True if the current operating system is Windows.
	 * 
	 * @return yes if Windows is running.
	 */

	public static boolean isWindows() {
		return windows;
	}

	/**
	 * Is this running on Mac?
	 * 
	 * @return true if this in running on Mac.
	 */

	public static boolean isMac() {
		return mac;
	}

	/**
	 * Get the numeric fedoraversion.
	 * 
	 * @return the fedora version number, or -1 if (for example) this is Windows.
	 */

	public static int getFedoraVersion() {
		return fedoraVersion;
	}

	/**
	 * Determine the platform, then set up HTTPS with the platform's default
	 * certificate and host name checks.
	 */

	public static void initPlatformAndSsl() {
		// determine platform
		String os = System.getProperty("os.name");
		// The flags are only ever set to true, so calling this again never clears them.
		if (os.equalsIgnoreCase("Solaris")) {
			solaris = true;
		} else if (os.startsWith("Windows")) {
			windows = true;
		} else if (os.startsWith("Mac")) {
			mac = true;
		} else {

			// maybe linux fedora
			if (os.startsWith("Linux")) {

				// get version, if available.
				String v = System.getProperty("os.version");
				if (v != null) {
					v = v.toLowerCase();
					// For an os.version such as "6.5.6-300.fc39.x86_64", the digits between ".fc"
					// and the next dot give 39. With no later dot, the rest of the string is used.
					// A non-numeric suffix throws out of this method before the SSL setup runs.
					int index = v.indexOf(".fc");
					if (index >= 0) {
						int index2 = v.indexOf(".", index + 1);

						if (index2 < 0) {
							String suffix = v.substring(index + 3);
							fedoraVersion = Integer.parseInt(suffix);
						} else {
							String suffix = v.substring(index + 3, index2);
							fedoraVersion = Integer.parseInt(suffix);
						}
					}
				}
			}
		}

		os = System.getProperty("os.arch");
		// Matches names such as "amd64", "x86_64" and "aarch64".
		if (os.indexOf("64") >= 0) {
			is64 = true;
		}

		// use the default trust managers of the platform
		try {
			SSLContext sc = SSLContext.getInstance("SSL");
			// With null key and trust managers the context uses the platform defaults. If this
			// fails, the exception is printed and the earlier default socket factory stays in
			// place.
			sc.init(null, null, new java.security.SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception ignore) {
			System.out.println(ignore);
		}
	}

	/**
	 * Determine if this environment is 64 bit.
	 * 
	 * @return true if the architecture name contains "64".
	 */
	public static boolean is64Bit() {
		return is64;
	}

	/**
	 * Unconditional sleep in milliseconds. Interruptions are ignored.
	 * 
	 * @param millis the number of milliseconds to sleep.
	 */

	public static void sleepMillis(long millis) {
		try {
			// An interrupt ends the sleep early. Thread.sleep clears the interrupt status when it
			// throws, and it is not set again here.
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Move a slice of a byte buffer to an array of packets.
	 * 
	 * @param srcBuffer the buffer to be copied from.
	 * @param mOffset the offset in the buffer from where the copies will start.
	 * @param packets the destination array of packets.
	 * @param numPackets the number of packets involved in the copy.
	 * @param pktSize the size of each packet.
	 * @return the new value of the Offset pointer within the buffer.
	 */

	public static int copyToChunks(byte srcBuffer[], int mOffset,
			byte packets[][], int numPackets, int pktSize) {
		int offset = mOffset;
		for (int i = 0; i < numPackets; i++) {
			// Each packet must hold at least pktSize bytes. Three packets of 512 starting at
			// offset 100 return 1636.
			System.arraycopy(srcBuffer, offset, packets[i], 0, pktSize);

			offset += pktSize;
		}
		return offset;
	}

	/**
	 * Move bytes from packets into a single byte array.
	 * 
	 * @param src the packets that provide the bytes.
	 * @param numPackets the number of packets involved in the copy.
	 * @param pktSize the number of bytes in each packet.
	 * @param source the byte buffer to be filled.
	 * @param valueOffset the offset within the buffer to be filled.
	 * @return the new offset within the buffer with the pointer advanced.
	 */

	public static int joinChunks(byte src[][], int numPackets,
			int pktSize, byte source[], int valueOffset) {
		int toOffset = valueOffset;
		for (int chunk = 0; chunk < numPackets; chunk++) {
			System.arraycopy(src[chunk], 0, source, toOffset, pktSize);
			toOffset += pktSize;
		}
		return toOffset;
	}

	/**
	 * Copy the specified number of integers from the start of one array to the
	 * start of another.
	 * 
	 * @param src the source buffer to be copied.
	 * @param srcPos unused.
	 * @param dst the destination buffer to be copied into.
	 * @param dstPos unused.
	 * @param length the number of ints to copy.
	 */

	public static void copyInts(int src[], int srcPos, int dst[], int dstPos,
			int length) {
		for (int i = 0; i < length; i++) {
			dst[i] = src[i];
		}
	}

	/**
	 * Returns a string composed from the source bytes, ending at the first zero
	 * byte. The bytes are decoded with the platform charset.
	 * 
	 * @param source the source byte array containing the bytes.
	 * @param offset the offset within source where the conversion begins.
	 * @param length the maximum number of bytes to convert.
	 * @return the string converted from the bytes before the first zero.
	 */

	public static String bytesToString(byte source[], int offset, int length) {
		int bytesCount = length;
		for (int i = 0; i < length; i++) {
			if (source[i + offset] == 0) {
				bytesCount = i;
				break;
			}
		}
		return new String(source, offset, bytesCount);
	}

	/**
	 * Generate a two digit hexadecimal string of a value that is less than 256.
	 * 
	 * @param value the value to be converted.
	 * @return the string representation of the value.
	 */

	private static String toHexByte(int value) {
		String zero = "";
		// value must be 0 to 255; the callers mask with 255 for that.
		if (value < 16) {
			zero = "0";
		}
		return zero + Integer.toHexString(value);
	}

	/**
	 * Return a formatted dashed string from MAC bytes.
	 * 
	 * @param data the six MAC bytes.
	 * @return the formatted MAC address, as in 1b-2c-3d-4e-5f-6a.
	 */

	public static String formatMacDashed(byte data[]) {
		return toHexByte(((int) data[0]) & 255) + "-"
				+ toHexByte(((int) data[1]) & 255) + "-"
				+ toHexByte(((int) data[2]) & 255) + "-"
				+ toHexByte(((int) data[3]) & 255) + "-"
				+ toHexByte(((int) data[4]) & 255) + "-"
				+ toHexByte(((int) data[5]) & 255);
	}

	/**
	 * Return an uppercase hex string of the MAC bytes in the data array.
	 * 
	 * @param data the data array with the embedded MAC.
	 * @return the upper case formatted MAC.
	 */

	public static String macToUpperHex(byte data[]) {
		String result = toHexByte(data[0] & 255) + toHexByte(data[1] & 255)
				+ toHexByte(data[2] & 255) + toHexByte(data[3] & 255)
				+ toHexByte(data[4] & 255) + toHexByte(data[5] & 255);
		return result.toUpperCase();
	}

	/**
	 * Parse a string of twelve hexadecimal digits into six MAC bytes. The bytes
	 * stay zero if the string is shorter than twelve characters.
	 * 
	 * @param complete the MAC as twelve hexadecimal digits without separators.
	 * @param macBytes at least six bytes filled with the MAC.
	 */

	public static void parseMac(String complete, byte macBytes[]) {
		// Zeroing first means short input leaves six zero bytes. "001a2b3c4d5e" gives 00 1a 2b 3c
		// 4d 5e, and characters past the twelfth are ignored. A pair that is not hexadecimal
		// throws after the earlier bytes are set.
		zeroFill(macBytes, 0, 6, 0);
		if (complete.length() < 12) {
			return;
		}
		for (int i = 0; i < 6; i++) {
			String range = complete.substring(i << 1, (i << 1) + 2);
			macBytes[i] = (byte) Integer.parseInt(range, 16);
		}
	}

	/**
	 * Convert a whole byte array to a string, ending at the first zero byte.
	 * 
	 * @param source the bytes to convert.
	 * @return the string made from the bytes before the first zero.
	 */

	public static String bytesToString(byte source[]) {
		return bytesToString(source, 0, source.length);
	}

	/**
	 * Set the bytes of a data array from the bytes of the string, zeroing the
	 * rest of the array.
	 * 
	 * @param data the array of bytes to be loaded.
	 * @param source the string to be decoded into the array.
	 */

	public static void setBytesFromString(byte data[], String source) {
		byte rawBytes[] = source.getBytes();
		int length = rawBytes.length;
		// If the string's bytes are longer than data, this throws after data has already been
		// zeroed.
		zeroFill(data, 0, data.length, 0);
		System.arraycopy(rawBytes, 0, data, 0, length);
	}

	/**
	 * Create a string labeled with only the date.
	 * 
	 * @param c the Calendar object containing the values of the current date.
	 * @return the resulting string.
	 */

	public static String formatDate(Calendar c) {
		int year = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based. Nothing is zero-padded: the third month's seventh day
		// prints as "yyyy/3/7".
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DATE);
		return year + "/" + month + "/" + day;
	}

	/**
	 * Create a calendar item from a data value containing a labeled date time.
	 * 
	 * @param data the byte array containing the date and time as text.
	 * @param offset the offset in the array where the date info begins.
	 * @param size the size, in bytes, of the data portion of the date.
	 * @return the constructed Calendar object made from the date and time.
	 */

	public static Calendar parseDateTime(byte data[], int offset, int size) {
		int iTokens = 0;
		// iMilliSecond counts the characters of the current token, not milliseconds. Each token
		// keeps at most four characters, so a fifth digit is dropped.
		int iYear = 0, iMonth = 0, iDay = 0, iHour = 0, iMinute = 0, iSecond = -1, iMilliSecond = 0;
		String parsedLabel = "";
		int n;
		for (n = offset; n < offset + size; n++) {
			// The tokens are year, month, day, hour, minute and second, separated by '/', ':', ' '
			// or a zero byte, as in "yyyy/M/d h:m:s". Two adjacent separators make an empty token,
			// which throws NumberFormatException.
			if (data[n] == '/' || data[n] == ':' || data[n] == ' '
					|| data[n] == 0) {
				switch (iTokens) {
				case 0:
					iYear = Integer.parseInt(parsedLabel);
					break;
				case 1:
					iMonth = Integer.parseInt(parsedLabel);
					break;
				case 2:
					iDay = Integer.parseInt(parsedLabel);
					break;
				case 3:
					iHour = Integer.parseInt(parsedLabel);
					break;
				case 4:
					iMinute = Integer.parseInt(parsedLabel);
					break;
				case 5:
					iSecond = Integer.parseInt(parsedLabel);
					// The sixth token ends the scan even when bytes remain.
					n = offset + size;
					break;
				default:
					break;
				}
				parsedLabel = "";
				iTokens++;
				iMilliSecond = 0;
			} else if (iMilliSecond < 4) {
				parsedLabel += (char) data[n];
				iMilliSecond++;
			}
		}
		// Text after the last separator is taken as the seconds, even when fewer than five
		// separators were seen. An empty leftover throws.
		if (iSecond == -1) {
			iSecond = Integer.parseInt(parsedLabel);
		}
		Calendar calendar = Calendar.getInstance();
		// The month is converted to Calendar's zero-based form. set leaves the millisecond field
		// at the current time's value.
		calendar
				.set(iYear, iMonth - 1, iDay, iHour, iMinute, iSecond);
		return calendar;
	}

	/**
	 * Read the contents of a file into a byte array.
	 * 
	 * @param filename the filename to load into the byte array.
	 * @param size unused; files larger than 10240 bytes are not loaded.
	 * @return the byte array representing the data in the file loaded, or
	 *         possibly null if there was a problem.
	 */

	public static byte[] readFileBytes(String filename, int size) {
		File inputFile;
		byte data[] = null;
		try {
			inputFile = new File(filename);
			if (!inputFile.exists() || !inputFile.canRead()) {
				return null;
			}
			long length = inputFile.length();
			// Missing files, unreadable files and files over 10240 bytes all give null.
			if (length > 10240L) {
				return null;
			}
			data = new byte[(int) length];
			FileInputStream input = new FileInputStream(inputFile);
			input.read(data);

		} catch (IOException ex) {
		}
		return data;
	}

	/**
	 * Format a byte array of size four into a string containing dots between the
	 * bytes, such that high order bytes appear first.
	 * 
	 * @param value the four bytes to be formatted.
	 * @return the formatted output that looks like #.#.#.#.
	 */

	public static String formatDotted(byte value[]) {
		String formatted = "";
		for (int i = 3; i >= 0; i--) {
			int r = (int) value[i] & 255;
			formatted += r;
			if (i > 0) {
				formatted += ".";
			}
		}
		return formatted;
	}

	/**
	 * Open a dialog window with a message in it.
	 * 
	 * @param anchor the component to anchor the dialog near.
	 * @param o the message to show.
	 * @param title the title above the dialog.
	 * @param type a code which contains the message type to use for the dialog.
	 */

	public static void showMessage(Component anchor, Object o, String title, int type) {
		if (o instanceof String) {
			// Only String messages are translated; other objects, such as components, are shown as
			// they are.
			o = LanguageStrings.getInstance().translate((String) o);
		}
		JOptionPane.showMessageDialog(anchor, o, LanguageStrings.getInstance()
				.translate(title), type);
	}
	
	/**
	 * Opens a confirmation dialog box with yes and no buttons.
	 * 
	 * @param anchor The component to anchor the dialog box near.
	 * @param o The message to show
	 * @param title The title to appear above the dialog box.
	 * @param messageType unused.
	 * @param yesNoLevel unused.
	 * @return the index of the option chosen by the user, or
	 *  JOptionPane.CLOSED_OPTION.
	 */
	public static int showOptionMessage(Component anchor, Object o, String title, int messageType, int yesNoLevel) {
		// Translate the message
		
		if (o instanceof String) {
			o = LanguageStrings.getInstance().translate((String) o);
		}
		
		// The option type and icon are fixed. The result is 0 for yes, 1 for no, or
		// JOptionPane.CLOSED_OPTION (-1).
		return JOptionPane.showOptionDialog(anchor, o, LanguageStrings.getInstance()
				.translate(title), JOptionPane.YES_NO_OPTION,
				JOptionPane.INFORMATION_MESSAGE, null, null, null);
	}

	/**
	 * Does nothing.
	 */

	public static void noop() {
	}

	/**
	 * Convert a string such as 2.3.1 into a comparable version number.
	 * 
	 * @param inputString string to convert, as above.
	 * @return a combined integer version, such as 23100.
	 */

	public static int parseVersion(String inputString) {
		String sectors[] = inputString.split("\\.");
		int result = 0;
		// Fewer than three parts gives 0, and parts after the third are ignored. A non-numeric
		// part throws NumberFormatException.
		if (sectors.length >= 3) {
			String x = sectors[0];
			String components = x.substring(0, 1);
			// Only one character of the first part is used: the second one when the part is two
			// characters long, otherwise the first. So "2.3.1", "v2.3.1" and "12.3.1" all give
			// 23100.
			if (x.toCharArray().length == 2) {
				components = x.substring(1, 2);
			}
			// Each part is one decimal place, so a later part above 9 carries into the next place:
			// "2.10.0" gives 30000, the same as "3.0.0".
			result = Integer.parseInt(components) * 10000
					+ Integer.parseInt(sectors[1]) * 1000
					+ Integer.parseInt(sectors[2]) * 100;
		}
		return result;
	}

	/**
	 * Set a root pane action to do default handling.
	 * 
	 * @param rootPane the root pane of the window.
	 * @param defaultButton a button that will be identified with the enter key
	 *          within that root pane.
	 * @param escapeButton a button that will be identified with the escape key
	 *          within that root pane.
	 */

	public static void bindEscapeButton(JRootPane rootPane,
			JButton defaultButton, JButton escapeButton) {
		rootPane.setDefaultButton(defaultButton);
		if (escapeButton != null) {
			String key = escapeButton.getActionCommand();
			// WHEN_IN_FOCUSED_WINDOW lets Escape fire wherever the focus is in the window. The
			// action command is the map key, so escape buttons with the same command share one
			// entry, and the last one bound wins.
			rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
					KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), key);

			// The listener array is taken now, so listeners added to the button later do not run
			// on Escape.
			ActionListener[] listeners = escapeButton.getActionListeners();
			ListenerArrayAction ac = new ListenerArrayAction(listeners);
			rootPane.getActionMap().put(key, ac);
		}
	}

	/**
	 * Decode a byte array that looks to contain a unicode string.
	 * 
	 * @param data the data to be interpreted.
	 * @param offset the offset within the data array of the string.
	 * @param length the length, in bytes, of the string in the array.
	 * @return a string containing a copy of the portion of data that is
	 *         described by length and offset.
	 */

	static String decodeString(byte data[], int offset, int length) {
		int i;
		if (length > 0 && data != null) {
			// Setting length to i also ends the loop, so the string stops before the first zero
			// byte.
			for (i = 0; i < length; i++) {
				if (data[offset + i] == 0) {
					length = i;
				}
			}
			if (length <= 0) {
				return "";
			}
			try {
				if (data[offset + length - 1] == 0) {
					--length;
				}
				// A leading fe ff pair marks the form written by encodeString. The loop below
				// undoes its substitutions in place, so the caller's array is changed. Any other
				// data is read as ISO-8859-1, one byte per character.
				if (data[offset] == (byte) 0xfe
						&& data[offset + 1] == (byte) 0xff) {

					// data is compressed without zero bytes.

					// revert data to correct UTF-16
					for (i = 0; i < length - 2; i++) {
						if (data[offset + 2 + i] == 2) {
							data[offset + 2 + i] = 0; // upper 8 bits
						} else if (data[offset + 2 + i] == (byte) 0xf1) {
							data[offset + 2 + i] = data[offset + 2 + i + 1];
							data[offset + 2 + i + 1] = 0;
						}
					}

					return new String(data, offset, length, "UTF-16");
				}
				return new String(data, offset, length, "ISO-8859-1");
			} catch (java.io.UnsupportedEncodingException e) {
				return null;
			}
		}
		return "";
	}

	/**
	 * If an input string is ordinary ascii then each character will be translated
	 * to a byte in one step. If there is a Unicode character then the UTF16
	 * conversion will be performed.
	 * 
	 * @param source the source String to be converted.
	 * @return the byte array with the String stored in it.
	 */

	public static byte[] encodeString(String source) {
		byte data[] = null;
		int i = 0;
		boolean useUtf16 = false;
		try {
			char dataChars[] = source.toCharArray();

			for (i = 0; i < dataChars.length; i++) {
				// One character above 256 switches the whole string to the marked UTF-16 form.
				// Otherwise each character becomes one ISO-8859-1 byte.
				if (dataChars[i] > 256) {
					useUtf16 = true;
					break;
				}
			}

			if (useUtf16) {
				data = source.getBytes("UTF-16");
				int length = data.length;
				byte content[] = new byte[length];
				System.arraycopy(data, 0, content, 0, length);

				// Each UTF-16 unit is rewritten so the output holds no zero byte, since
				// decodeString stops at the first zero. A zero high byte becomes 2, and a unit
				// with a zero low byte becomes 0xf1 followed by its high byte. For example 'A' (00
				// 41) is stored as 02 41, and U+0100 (01 00) as f1 01. The Java "UTF-16" encoder
				// writes fe ff first and then big-endian units, and decodeString looks for that fe
				// ff pair.
				for (int offset = 0; offset < length; offset += 2) {
					if (content[offset] == 0) {
						content[offset] = 2; // upper 8 bits
					} else if (content[offset + 1] == 0) {
						content[offset + 1] = content[offset];
						content[offset] = (byte) 0xf1;
					}
				}
				data = content;

			} else {
				data = source.getBytes("ISO-8859-1");
			}
		} catch (Exception e) {
		}
		return data;
	}

	/**
	 * Return the path of the temporary directory, ending with a separator.
	 * 
	 * @return the path of the temporary directory.
	 */

	public static String getTempDir() {
		String path = System.getProperty("java.io.tmpdir");
		if (path == null || path.length() == 0) {
			path = ".";
		}
		if (!path.endsWith("/") && !path.endsWith("\\")) {
			path = path + System.getProperty("file.separator");
		}
		return path;
	}

	/**
	 * Use resource copier to move a resource to a file.
	 * 
	 * @param resourceName the resource name to be extracted.
	 * @param destinationFile the destination file for the resource.
	 * @return true if the process worked.
	 */

	private static boolean fallbackDownload(String resourceName,
			String destinationFile) {
		AccessController.doPrivileged(new ResourceCopier(destinationFile,
				resourceName));

		// The pause runs after the privileged copy returns, and true is returned whatever that
		// copy did.
		sleepMillis(1000);
		return true;
	}

	/**
	 * Unpack a file from a JAR file resource.
	 * 
	 * @param resourceName the file to be extracted from the JAR file.
	 * @param destinationFile the destination file to receive the uncompressed
	 *          data.
	 * @return true if the file was extracted.
	 */

	private static boolean extractResource(String resourceName,
			String destinationFile) {
		File dest = null;
		InputStream r = null;
		OutputStream out = null;

		try {
			dest = new File(destinationFile);
			// A name without a leading "/" is looked up relative to the alvodor package.
			r = SysUtil.class.getResourceAsStream(resourceName);
			System.out.println("Method1:" + r);
			if (r == null) {
				// A missing resource and a failed copy both end in fallbackDownload, whose result
				// is always true.
				return fallbackDownload(resourceName, destinationFile);
			}
			r = new BufferedInputStream(r);
			out = new BufferedOutputStream(new FileOutputStream(dest));

			byte data[] = new byte[2048];
			int bytesRead;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((bytesRead = r.read(data)) > 0) {
				out.write(data, 0, bytesRead);
			}

			out.flush();
			out.close();
			r.close();
			return true;

		} catch (IOException ex) {
		} finally {

			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException ex) {
			}

		}

		return fallbackDownload(resourceName, destinationFile);
	}

	/**
	 * Extract a file from a JAR file.
	 * 
	 * @param fileName the absolute path where the JAR file resides, or null to
	 *          load the entry as a class path resource.
	 * @param entryName the name of the JAR file resource to be copied to the given
	 *          destination file.
	 * @param destination the destination file to receive the copied data.
	 * @return true when the copy has been performed.
	 */

	public static boolean extractFromJar(String fileName, String entryName,
			String destination) {
		try {
			if (fileName == null) {
				return extractResource(entryName, destination);
			}
			JarFile tempJarFile = new JarFile(fileName);
			ZipEntry entry = tempJarFile.getEntry(entryName);
			// A missing entry gives false. Any exception, including a missing JAR, also gives
			// false.
			if (entry == null) {
				return false;
			}
			File destinationFile = new File(destination);
			InputStream in = new BufferedInputStream(tempJarFile.getInputStream(entry));
			OutputStream out = new BufferedOutputStream(new FileOutputStream(
					destinationFile));
			byte buffer[] = new byte[2048];
			int n;

			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}

			out.flush();
			out.close();
			in.close();
			return true;

		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Download a URL to the given destination.
	 * 
	 * @param u The URL to download
	 * @param destination Local file location to save the downloaded file.
	 * @return True if the save was a success, false if there was an exception.
	 */
	public static boolean downloadUrl(URL u, String destination) {
		try {
			File destinationFile = new File(destination);
			InputStream in = new BufferedInputStream(u.openStream());

			OutputStream out = new BufferedOutputStream(new FileOutputStream(
					destinationFile));
			byte buffer[] = new byte[2048];
			int n;

			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}

			out.flush();
			out.close();
			in.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Return the current time in seconds since the epoch.
	 * 
	 * @return the current time, in seconds.
	 */

	public static long unixTimeSeconds() {
		final long MILLI_FACTOR = 1000L;
		Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		Calendar baseline = Calendar.getInstance(TimeZone.getTimeZone("GMT"));

		baseline.set(2000, 0, // January 1
				1, 0, 0, 0);
		// getTimeInMillis counts from the Unix epoch in UTC whatever the calendar's zone, so
		// dividing gives whole Unix seconds, rounded down.
		long milliseconds = now.getTimeInMillis();
		return milliseconds / MILLI_FACTOR;
	}

	/**
	 * Append one IPv6 group, collapsing runs of zero groups.
	 * 
	 * @param group the value to be tested for zero.
	 * @param result where the string is to be returned.
	 * @param zeroFlag flags whether there was a recent use of zero.
	 * @return the new zero flag value.
	 */

	private static int appendHexGroup(int group, StringBuilder result,
			int zeroFlag) {
		// 0 means no zero run yet. 1 means we are inside the first run, already written as "::"
		// together with the colon before it. 2 means that run has ended, so any later zero group
		// prints as "0".
		int zeros = zeroFlag;
		if (group == 0) {
			if (zeros == 0) {
				result.append(":"); // this means that zeroes were replaced
				zeros = 1;
			} else if (zeros == 2) {
				result.append("0:"); // only one run of zeroes may be replaced
			}
		} else {
			result.append(Integer.toHexString(group) + ":");
			if (zeros == 1) {
				zeros = 2;
			}
		}
		return zeros;
	}

	/**
	 * Format four word buffer bytes into an IPv6 formatted if it is not blank,
	 * otherwise supply an empty string.
	 * 
	 * @param address the ipv6 address to be formatted.
	 * @return the String containing the address.
	 */

	public static String formatIpv6(int address[]) {
		StringBuilder result = new StringBuilder();
		String asString;
		Formatter builder = new Formatter(result, Locale.US);

		// The shift sign-extends, but the mask keeps only 16 bits, so each group is 0 to 0xffff.
		int group0 = (address[0] >> 16) & 0xffff;
		int group1 = (address[0] & 0xffff);
		int group2 = (address[1] >> 16) & 0xffff;
		int group3 = (address[1] & 0xffff);
		int group4 = (address[2] >> 16) & 0xffff;
		int group5 = (address[2] & 0xffff);
		int group6 = (address[3] >> 16) & 0xffff;
		int group7 = (address[3] & 0xffff);

		// Zero groups 0 to 4 with group 5 equal to ffff form an IPv4-mapped address. It prints as
		// "::ffff:" followed by the four bytes of address[3] in decimal, high byte first.
		if ((group0 | group1 | group2 | group3 | group4) == 0
				&& (group5 == 0xffff)) {
			builder.format("::ffff:%d.%d.%d.%d", (group6 >> 8) & 0xff,
					group6 & 0xff, (group7 >> 8) & 0xff, group7 & 0xff);
			asString = builder.toString();
		} else {
			// Group 0 and group 7 are always written in full, so only zeros in groups 1 to 6 are
			// collapsed. For example 2001:db8:0:0:0:0:0:1 gives "2001:db8::1", and 1:0:0:2:0:0:0:3
			// gives "1::2:0:0:0:3".
			builder.format("%x:", group0);
			int zeroFlag = 0;
			zeroFlag = appendHexGroup(group1, result, zeroFlag);
			zeroFlag = appendHexGroup(group2, result, zeroFlag);
			zeroFlag = appendHexGroup(group3, result, zeroFlag);
			zeroFlag = appendHexGroup(group4, result, zeroFlag);
			zeroFlag = appendHexGroup(group5, result, zeroFlag);
			zeroFlag = appendHexGroup(group6, result, zeroFlag);
			result.append(Integer.toHexString(group7));
			asString = result.toString();
			// The all-zero address comes out here as "0::0", and it is returned as an empty
			// string.
			if (asString.equals("0::0")) {
				asString = ""; // all-zero address
			}
		}
		return asString;
	}

	/**
	 * Read an IPv6 address into a properly formatted hex string.
	 * 
	 * @param vardata the variable data where the IPv6 address is stored.
	 * @param offset the offset within the data where the IPv6 address is found.
	 * @return the string representing the IPv6 address.
	 */

	public static String readIpv6(byte vardata[], int offset) {
		int address[] = new int[4];
		int index = offset;
		for (int i = 0; i < 4; i++) {
			// vardata must hold 16 bytes from offset, read as four big-endian ints.
			address[i] = readIntBE(vardata, index);
			index += 4;
		}
		return formatIpv6(address);
	}

	/**
	 * Read an address of four integers, each stored least significant byte
	 * first.
	 * 
	 * @param source the byte buffer where the address is expected to be stored.
	 * @param offset the offset in the byte array where the address starts.
	 * @param address the integer array where we want to store the address.
	 * @return the updated byte offset value after reading.
	 */

	public static int readIntsBE(byte source[], int offset, int address[]) {
		int index = offset;
		for (int i = 0; i < 4; i++) {
			// Each int is read least significant byte first, and the return value is offset + 16.
			address[i] = readIntLE(source, index);
			index += 4;
		}
		return index;
	}

	/**
	 * Write an address of four integers, each least significant byte first.
	 * 
	 * @param destination the destination byte buffer.
	 * @param offset the offset to start storing the integers.
	 * @param address the integer values to be written to the buffer.
	 * @return the updated byte offset value after writing, as a convenience.
	 */

	public static int writeIntsBE(byte destination[], int offset, int address[]) {
		int index = offset;
		for (int i = 0; i < 4; i++) {
			writeIntLE(destination, index, address[i]);
			index += 4;
		}
		return index;
	}

	/**
	 * Given a string address, possibly in dotted form, convert it to binary form
	 * and return the address form.
	 * 
	 * @param address the input address host.
	 * @param ipAddress the address to be returned.
	 * @return the type of address returned, either V4, V6, or nothing.
	 */

	public static int parseAddress(String address, IpAddress ipAddress) {
		InetAddress ipaddress;
		try {
			ipaddress = InetAddress.getByName(address);
			if (ipaddress instanceof Inet4Address) {
				ipAddress.family = 4;
				byte raw[] = ipaddress.getAddress();
				ipAddress.ipv4[0] = raw[3];
				ipAddress.ipv4[1] = raw[2];
				ipAddress.ipv4[2] = raw[1];
				ipAddress.ipv4[3] = raw[0];
				// An IPv4 result returns 2. An IPv6 result returns whatever parseIpv6 gives: 0, 1
				// or 2. The final 0 also covers failed lookups.
				return 2;
			} else if (ipaddress instanceof Inet6Address) {
				// family is set before the IPv6 parse, so it stays 6 even when that parse returns
				// 0.
				ipAddress.family = 6;
				return parseIpv6(address, ipAddress.ipv6);
			}
		} catch (Exception ignore) {
		}
		return 0;
	}

	/**
	 * Attempt to parse an address as IPv6.
	 * 
	 * @param ipAddress the String which should contain an IP address.
	 * @param address expected to be filled with the bytes of the data.
	 * @return A nonzero number if the input string represents an IPv6 address, or
	 *         zero otherwise.
	 */

	public static int parseIpv6(String ipAddress, int address[]) {
		byte address8[] = new byte[16];
		int result = resolveIpv6Bytes(ipAddress, address8);
		if (result > 0) {
			for (int i = 0; i < 4; i++) {
				// The 16 bytes are packed big-endian into four ints, the layout formatIpv6 reads.
				address[i] = readIntBE(address8, i << 2);
			}
		}
		return result;
	}

	/**
	 * Parse a string that looks like an IP address in form to determine if it is
	 * IPv6 and if so to fill an array with data for a sixteen byte address.
	 * 
	 * @param ipAddress the ip address text.
	 * @param address an array that will be filled with the sixteen byte address if
	 *          ipAddress is a valid IPv6 address.
	 * @return 1 if the address is blank, 2 if it is a valid IPv6 address, or zero
	 *         for invalid address or any other error.
	 */

	private static int resolveIpv6Bytes(String ipAddress, byte address[]) {
		InetAddress ip;
		int result = 0;
		try {
			ip = InetAddress.getByName(ipAddress);
			// An empty input gives the all-zero address and result 1.
			if (ipAddress.length() == 0) {
				zeroFill(address, 0, 16, 0);
				result = 1;
			} else if (ip instanceof Inet6Address) {
				byte rawBytes[] = ip.getAddress();
				System.arraycopy(rawBytes, 0, address, 0, 16);
				result = 2;
			}
		} catch (Exception ignore) {
		}
		return result;
	}

	/**
	 * Check to see if a string is an IP address.
	 * 
	 * @param ipOrHost Supposed IP address or hostname.
	 * @return 0 if not an IP address, 4 if IPv4, or 6 if IPv6.
	 */

	public static int checkAddressType(String ipOrHost) {
		int result = 0;
		try {

			/*
			 * Turn an IPv4-mapped address into the IPv4-compatible form, then
			 * reject addresses whose first hexadecimal group is above 0xfeff.
			 */

			String test = ipOrHost;
			if (test.toLowerCase().startsWith("::ffff:") && test.indexOf(".") > 0) {
				test = test.replaceFirst("::ffff:", "::");
			}
			String parts[] = test.split(":");
			// A first group above 0xfeff, the ff00::/8 multicast range, gives 0. Input without a
			// colon skips this test. A first part that is not hexadecimal, such as a host name
			// followed by a port, throws and also gives 0.
			if (parts.length > 1 && parts[0].length() > 0 && Integer.parseInt(parts[0], 16) > 0xfeff) {
				return 0;
			}
			// getByName resolves host names through DNS, so this call can block.
			InetAddress address = InetAddress.getByName(test);
			String raw = address.getHostAddress();
			if (address instanceof Inet4Address) {
				// The input counts as IPv4 only when its canonical text equals the input, ignoring
				// case. So "localhost" resolves but gives 0.
				if (raw.equalsIgnoreCase(test)) {
					result = 4;
				}
			} else if (address instanceof Inet6Address) {
				// InetAddress.toString returns "hostname/literal", and the host name part is empty
				// for a literal input. A string without a leading "/" therefore came from a name.
				// The loopback ::1 is excluded explicitly.
				String full = address.toString();
				if (full.equals("/0:0:0:0:0:0:0:1")) {
					return 0;
				}
				if (!full.startsWith("/")) {
					return 0;
				}
				return 6;
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Decrypt an encoded string and split it into two parts at the first 0x7f
	 * byte.
	 * 
	 * @param loginData an encrypted string containing two concatenated parts.
	 * @return the array with the first part in entry zero and the second part
	 *         in entry one; or null if there is a decryption problem.
	 */

	public static String[] decodeSplitPair(String loginData) {
		byte bytes[] = Codec.decode(loginData);
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		byte output[] = new byte[bytes.length];
		AesCipher crypt = new AesCipher();
		byte cipherKey[] = new byte[32];

		for (int i = 0; i < 32; i++) {
			cipherKey[i] = (byte) i;
		}

		/*
		 * Copy the model name over the start of the key array.
		 */

		byte modelBytes[] = AppConfig.modelName.getBytes();
		// The model name must be shorter than 32 bytes, because a zero is written right after it
		// inside the 32-byte key.
		System.arraycopy(modelBytes, 0, cipherKey, 0, modelBytes.length);
		cipherKey[modelBytes.length] = 0;

		crypt.init(1, cipherKey, 2, null);
		int size = crypt.process(bytes, bytes.length, output);
		if (size < 0) {
			return null;
		}
		// The last three decrypted bytes are zeroed and left out of the search, so process must
		// return at least 3.
		output[size - 3] = 0;
		output[size - 2] = 0;
		output[size - 1] = 0;
		size -= 3;

		// search for the character 0x7f
		int splitPosition = -1;
		// The split is made at the first 0x7f. A later 0x7f stays in the second part, and a string
		// with no 0x7f gives null.
		for (int i = 0; i < size; i++) {
			if (output[i] == 0x7f) {
				splitPosition = i;
				break;
			}
		}

		if (splitPosition < 0) {
			return null;
		}

		// split into the two parts
		String tenantUser[] = new String[2];
		// Both parts are decoded with the platform charset.
		tenantUser[0] = new String(output, 0, splitPosition);
		tenantUser[1] = new String(output, splitPosition + 1, size -
				splitPosition - 1);

		return tenantUser;
	}

	/**
	 * Choose a filename from those typed by the user in File chooser.
	 * 
	 * @param parent the parent component to attach the chooser.
	 * @param open if true an open dialog is shown, otherwise a save dialog.
	 * @param filter an optional file filter to add to the chooser.
	 * @return the filename to use, or null if USER decided to cancel.
	 */
	static String chooseFile(Component parent, boolean open,
			FileFilter filter) {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		chooser.setCurrentDirectory(currentDir);

		if (filter != null) {
			chooser.addChoosableFileFilter(filter);
		}
		int choice;
		if (open) {
			choice = chooser.showOpenDialog(parent);
		} else {
			choice = chooser.showSaveDialog(parent);
		}
		if (choice == JFileChooser.APPROVE_OPTION) {
			// The selected file itself is kept, not its directory. When given a file, JFileChooser
			// opens in its parent. A null currentDir starts in the user's default directory.
			currentDir = chooser.getSelectedFile();
			return chooser.getSelectedFile().getPath();
		}
		return null;
	}

	/**
	 * 
	 * Run a jar in a separate process, using the java command found on the
	 * PATH.
	 * 
	 * @param pathToJar The relative or absolute path of the jar to execute
	 * 
	 * @param commandLine The command line needed to execute the jar file.
	 * 
	 * @return -1 if failed and 0 if is success
	 * 
	 */

	public static int runJar(String pathToJar, String commandLine) {
		try {

			// java is assumed to be at top level of PATH, add jar file and command
			// line.
			String trimmed = commandLine.trim();
			// Splitting an empty string yields one empty element, which would become an empty
			// argument; this check prevents that. Splitting on whitespace also breaks apart quoted
			// arguments that contain spaces.
			String args[] = trimmed.length() == 0 ? new String[0] : trimmed.split("\\s+");
			String runJar[] = new String[args.length + 3];
			runJar[0] = "java";
			runJar[1] = "-jar";
			runJar[2] = pathToJar;
			System.arraycopy(args, 0, runJar, 3, args.length);

			// exec does not wait for the process, so 0 only means it started.
			Runtime.getRuntime().exec(runJar);

			return 0;// success

		} catch (IOException ex) {
		}
		return -1; // failed
	}

	/**
	 * Parse and return the filename from a URL.
	 * 
	 * 
	 * @param urlString - URL
	 * @return String filename
	 */
	private static String fileNameFromUrl(String urlString) {

		try {

			URL address = new URL(urlString);
			// getFile includes any query string, so "/pub/tool.jar?x=1" gives "tool.jar?x=1". A
			// path ending in "/" gives "".
			String file = address.getFile();

			int slashIndex = file.lastIndexOf("/");
			return file.substring(slashIndex + 1);

		} catch (MalformedURLException ex) {
		}
		return "";
	}

	/**
	 * Gets a file from the network.
	 * 
	 * @param location the full URL of the file to get.
	 * @param destDir the directory prefix for the downloaded file.
	 * @param ownerDialog unused.
	 * @return true if the file was downloaded.
	 */

	public static boolean downloadFile(
			String location,
			String destDir,
			ClientDialog ownerDialog
	) {
		InputStream input = null;
		OutputStream output = null;
		String tempFile = "", permanentFile = "";
		boolean result = false;
		try {
			URL address = new URL(location);

			// destDir is joined by plain concatenation, so it must end with a separator. The URL
			// is parsed first, so a malformed location never reaches the name building.
			tempFile = destDir + fileNameFromUrl(location) + ".tmp";
			permanentFile = destDir + fileNameFromUrl(location);

			input = address.openStream();
			output = new FileOutputStream(tempFile);
			int readCount;
			byte buffer[] = new byte[2048];
			while ((readCount = input.read(buffer)) >= 0) {
				output.write(buffer, 0, readCount);
			}
			result = true;
		} catch (MalformedURLException e) {
			System.out.println("Ouch - a MalformedURLException happened.");
		} catch (IOException ex) {
			System.out.println(ex);

		} finally {
			try {
				if (input != null) {
					input.close();
				}
				if(output != null) {
						output.close();
				}
			} catch (IOException ignored) {
			}
		}

		// at this point, we'd like to move it to the proper name, unless it
		// failed.

		if (result) {
			// Data is written under a ".tmp" name and renamed only after the whole stream was
			// copied, so the final name never holds a partial download.
			File copy = new File(tempFile);
			copy.renameTo(new File(permanentFile));
		}
		return result;
	}


	/**
	 * Find a node in a tree by name. This is a simple recursive method that
	 * traverses the tree by depth.
	 * 
	 * @param model the tree model which includes the target tree.
	 * @param scanNode the root node to scan from.
	 * @param name the name of the target node to look for.
	 * @return the node that matched name, or null if not found.
	 */
	public static DefaultMutableTreeNode findNodeByName(
			DefaultTreeModel model,
			DefaultMutableTreeNode scanNode,
			String name
	) {
		Object o;
		String node;
		DefaultMutableTreeNode result;
		o = scanNode.getUserObject();
		// Only String and NamedItem user objects are compared, using toString. The search is
		// depth-first, each node before its children, and the first match wins. Every child must
		// be a DefaultMutableTreeNode.
		if(o instanceof String || o instanceof NamedItem) {
			node = o.toString();
			if(node.equals(name)) {
				return scanNode;
			}
		}
		for(int nodeIndex = 0; nodeIndex < scanNode.getChildCount(); nodeIndex++) {
			result = findNodeByName(
					model,
					(DefaultMutableTreeNode) scanNode.getChildAt(nodeIndex),
					name);
			if(result != null) {
				return result;
			}
		}
		return null;
	}
	
	/**
	 * Remove the first node, with all of its children, whose name equals the
	 * given name.
	 * 
	 * @param model the tree model which includes the target tree.
	 * @param scanNode the root node to scan from.
	 * @param nodeName the name to search for.
	 * @return true if a node with the given name was found and removed, or
	 *  false if none was found.
	 */
	public static boolean removeNodeByName(
			DefaultTreeModel model,
			DefaultMutableTreeNode scanNode,
			String nodeName
	) {
		DefaultMutableTreeNode targetNode;
		targetNode = findNodeByName(model, scanNode, nodeName);
		if(targetNode != null) {
			// Removing through the model notifies its listeners. If the match has no parent, such
			// as the root, removeNodeFromParent throws IllegalArgumentException.
			model.removeNodeFromParent(targetNode);
			return true;
		}
		return false;
	}
	
	/**
	 * Does nothing.
	 */
	public static void reserved() {
	}
}
