package alvodor;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

// Backup file of the configuration: section checksums, and AES encryption under a key made from the password
// (PBKDF2, salted with the file's random IV)
public final class ConfigCrypto {
	private static final int IV_LENGTH = 16;
	private static final int KEY_ITERATIONS = 600000;

	public static long checksum(byte[] buf, int offset, int length) {
		long sum = 0;
		for (int i = offset; i < offset + length; i++) {
			sum += buf[i] & 0xFF;
		}
		return sum;
	}

	// writes the IV and the encrypted bytes at out[outOffset]; returns their length, or -1
	public static int encrypt(byte[] in, int length, byte[] out, int outOffset, byte[] password) {
		try {
			byte[] iv = new byte[IV_LENGTH];
			new SecureRandom().nextBytes(iv);
			System.arraycopy(iv, 0, out, outOffset, IV_LENGTH);
			return IV_LENGTH + cipher(Cipher.ENCRYPT_MODE, password, iv, KEY_ITERATIONS).doFinal(in, 0, length, out, outOffset + IV_LENGTH);
		} catch (Exception e) {
			return -1;
		}
	}

	// returns the length of the decrypted bytes in out, or -1 if the data or the password is wrong
	public static int decode(byte[] in, int length, byte[] out, byte[] password) {
		if (length <= IV_LENGTH) {
			return -1;
		}
		byte[] iv = new byte[IV_LENGTH];
		System.arraycopy(in, 0, iv, 0, IV_LENGTH);
		// backups written before the PBKDF2 key have the password's SHA-256 as key
		for (int iterations : new int[] { KEY_ITERATIONS, 0 }) {
			try {
				return cipher(Cipher.DECRYPT_MODE, password, iv, iterations).doFinal(in, IV_LENGTH, length - IV_LENGTH, out, 0);
			} catch (Exception e) {
			}
		}
		return -1;
	}

	private static Cipher cipher(int mode, byte[] password, byte[] iv, int iterations) throws Exception {
		byte[] key = new byte[16];
		if (iterations == 0) {
			System.arraycopy(MessageDigest.getInstance("SHA-256").digest(password), 0, key, 0, key.length);
		} else {
			char[] chars = new char[password.length];
			for (int i = 0; i < chars.length; i++) {
				chars[i] = (char) (password[i] & 0xFF);
			}
			key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
					.generateSecret(new PBEKeySpec(chars, iv, iterations, 128)).getEncoded();
		}
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		return cipher;
	}
}
