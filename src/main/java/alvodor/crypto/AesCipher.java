package alvodor.crypto;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in CBC mode with PKCS#5 padding. init(mode, key, keySize, iv): mode 1 is
 * CBC, keySize 0/1/2 takes 16/24/32 key bytes, a null iv is all zeros. The
 * encrypt/decrypt/process calls return the output length, or -1 on failure.
 */
public final class AesCipher {

    private SecretKeySpec key;
    private IvParameterSpec iv;

    public void init(int mode, byte[] keyBytes, int keySize, byte[] ivBytes) {
        key = new SecretKeySpec(keyBytes, 0, 16 + 8 * keySize, "AES");
        iv = new IvParameterSpec(ivBytes != null ? ivBytes : new byte[16]);
    }

    public int encrypt(byte[] in, int length, byte[] out) {
        return run(Cipher.ENCRYPT_MODE, in, length, out);
    }

    public int decrypt(byte[] in, int length, byte[] out) {
        return run(Cipher.DECRYPT_MODE, in, length, out);
    }

    public int process(byte[] in, int length, byte[] out) {
        return decrypt(in, length, out);
    }

    private int run(int direction, byte[] in, int length, byte[] out) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(direction, key, iv);
            return cipher.doFinal(in, 0, length, out, 0);
        } catch (GeneralSecurityException e) {
            return -1;
        }
    }
}
