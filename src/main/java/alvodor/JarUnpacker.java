package alvodor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class JarUnpacker {

	static void unpackJar(String appDir, SessionInfo sessionInfo) {
		BufferedInputStream stagedJar = null;
		BufferedOutputStream extractedJar = null;

		try {
			File stagedFile = null;
			byte[] jarData = new byte[(int) (stagedFile = new File(appDir + sessionInfo.address)).length()];

			stagedJar = new BufferedInputStream(new FileInputStream(stagedFile));
			stagedJar.read(jarData);
			stagedJar.close();

			int checksumOffset = SysUtil.readIntLE(jarData, 12) + 16;
			writeCredentials(jarData, checksumOffset, sessionInfo);

			String jarPath = appDir + "PowerMan.jar";
			File jarFile = new File(jarPath);
			extractedJar = new BufferedOutputStream(new FileOutputStream(jarFile));
			extractedJar.write(jarData, 16, jarData.length - 16);
			extractedJar.close();

			SysUtil.runJar(jarPath, "");
		} catch (Exception e) {
			// failures are silently ignored
		} finally {
			if (stagedJar != null) {
				try {
					stagedJar.close();
				} catch (IOException ex) {
				}
			}
		}
	}

	private static int writeCredentials(byte[] buffer, int offset, SessionInfo sessionInfo) {
		int start = offset;
		int checksum = 0;
		byte[] passwordBytes = Arrays.copyOf(sessionInfo.password.getBytes(), 20);

		for (int index = 0; index < 20; index++) {
			checksum += passwordBytes[index];
			if ((checksum & 128) != 0)
				checksum = (checksum << 1 & 255) | 1;
		}

		System.arraycopy(passwordBytes, 0, buffer, offset, 20);
		offset += 20;

		System.arraycopy("Administrator   ".getBytes(), 0, buffer, offset, 16);
		offset += 16;

		System.arraycopy("Password        ".getBytes(), 0, buffer, offset, 16);
		offset += 16;

		byte[] portBuffer = new byte[64];
		int portField = 2;

		SysUtil.writeShortBE(portBuffer, 0, 9000);
		offset += encodeHex(buffer, offset, checksum, portBuffer, portField, 0);

		SysUtil.writeShortBE(portBuffer, 0, 9001);
		offset += encodeHex(buffer, offset, checksum, portBuffer, portField, 0);

		byte[] fileBytes = "index.htm".getBytes();

		offset += encodeHex(buffer, offset, checksum, fileBytes, 9, 1);

		byte[] userBytes = sessionInfo.userName.getBytes();

		offset += encodeHex(buffer, offset, checksum, userBytes, sessionInfo.userName.length(), 0);

		SysUtil.writeShortBE(portBuffer, 0, 43962);
		offset += encodeHex(buffer, offset, checksum, portBuffer, portField, 0);

		buffer[offset] = 48;
		offset++;
		buffer[offset] = 48;
		offset++;
		buffer[offset] = 49;
		offset++;

		SysUtil.writeShortBE(portBuffer, 0, sessionInfo.kind);
		offset += encodeHex(buffer, offset, checksum, portBuffer, portField, 0);

		buffer[offset] = 45;
		offset++;

		return offset - start;
	}

	// Writes each data byte XORed with the checksum as two uppercase hex digits;
	// when the flag is non-zero the length is written first the same way.
	private static int encodeHex(byte[] buffer, int offset, int checksum, byte[] data, int length, int dataOffset) {
		int count = 0;
		int dataIndex = 0;

		if (dataOffset != 0) {
			int firstByte = length ^ checksum;
			int high = (firstByte >> 4) & 0xF;

			if (high >= 0 && high <= 9)
				buffer[offset] = (byte) (high + 48);
			else
				buffer[offset] = (byte) (high - 10 + 65);

			count++;

			int low = firstByte & 0xF;

			if (low >= 0 && low <= 9)
				buffer[offset + 1] = (byte) (low + 48);
			else
				buffer[offset + 1] = (byte) (low - 10 + 65);

			count++;
		}

		for (int index = 0; index < length; index++) {
			int high = (data[dataIndex] ^ checksum);
			high = (high >> 4) & 0xF;

			if (high >= 0 && high <= 9)
				buffer[offset + count] = (byte) (high + 48);
			else
				buffer[offset + count] = (byte) (high - 10 + 65);

			count++;

			int low = (data[dataIndex] ^ checksum) & 0xF;

			if (low >= 0 && low <= 9)
				buffer[offset + count] = (byte) (low + 48);
			else
				buffer[offset + count] = (byte) (low - 10 + 65);

			count++;
			dataIndex++;
		}
		return count;
	}
}
