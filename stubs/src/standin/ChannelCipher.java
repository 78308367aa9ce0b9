// Stands in for the device's per-channel encryption: the key it hands a session (214/1), the channel it turns on (214/100), the channel packets it opens (214/2).
package standin;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class ChannelCipher {
    /** Codec numbers 1 DES, 2 3DES, 3 AES (ECB, zero-padded), 4 RC4 (keystream restarted per packet). */
    private static final String[] ALGORITHMS = {null, "DES", "DESede", "AES", "RC4"};
    private static final String[] TRANSFORMATIONS = {null, "DES/ECB/NoPadding", "DESede/ECB/NoPadding", "AES/ECB/NoPadding", "RC4"};
    private static final int[] KEY_LENGTHS = {0, 8, 24, 16, 16};

    private final int codec;
    private final byte[] key;

    ChannelCipher(int codec) {
        this.codec = codec;
        key = new byte[KEY_LENGTHS[codec]];
        new SecureRandom().nextBytes(key);
    }

    /** 214/1: u8 key count, then per key u8 codec, u8 key length, key. */
    byte[] configure() {
        ByteBuffer b = ByteBuffer.allocate(3 + key.length);
        b.put((byte) 1).put((byte) codec).put((byte) key.length).put(key);
        return b.array();
    }

    /** 214/100: u32 BE; byte n-1 (from the low end) is the codec of channel n. Only channel 2, keyboard and mouse. */
    byte[] mode() {
        return ByteBuffer.allocate(4).putInt(codec << 8).array();
    }

    /** A client 214/2 payload: u32 codec, u32 plain length, encrypted data. Returns the plain client message. */
    byte[] open(byte[] payload) throws IOException {
        ByteBuffer b = ByteBuffer.wrap(payload);
        int packetCodec = b.getInt();
        int length = b.getInt();
        if (packetCodec != codec) {
            throw new IOException("channel packet with codec " + packetCodec);
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATIONS[codec]);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, ALGORITHMS[codec]));
            return Arrays.copyOf(cipher.doFinal(payload, 8, payload.length - 8), length);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }
}
