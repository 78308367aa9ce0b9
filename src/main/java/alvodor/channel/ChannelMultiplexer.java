package alvodor.channel;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Per-channel encryption of channel packets (channel 1 video, 2 keyboard and
 * mouse, 3 virtual media). configure() takes the keys: u8 count, then per key
 * u8 codec, u8 key length, key. setMode() picks the codec of channel n from
 * byte n-1 of its value; 0 leaves the channel plain. Codecs: 1 DES, 2 3DES,
 * 3 AES (ECB over the data zero-padded to the block size), 4 RC4 (a fresh
 * keystream per packet). A packet's streamId names its codec and its sequence
 * holds the unpadded length.
 */
public final class ChannelMultiplexer {

    private static final String[] ALGORITHMS = { null, "DES", "DESede", "AES", "RC4" };
    private static final String[] TRANSFORMATIONS = { null, "DES/ECB/NoPadding", "DESede/ECB/NoPadding", "AES/ECB/NoPadding", "RC4" };
    private static final int[] BLOCK_SIZES = { 1, 8, 8, 16, 1 };

    private SecretKeySpec[] keys = new SecretKeySpec[ALGORITHMS.length];
    private int mode = 0;

    public ChannelMultiplexer() {
    }

    public ChannelMultiplexer(ChannelMultiplexer other) {
        keys = other.keys.clone();
        mode = other.mode;
    }

    public void configure(byte[] data) {
        int pos = 1;
        for (int i = 0; i < (data[0] & 255); i++) {
            int codec = data[pos] & 255;
            int length = data[pos + 1] & 255;
            if (codec > 0 && codec < ALGORITHMS.length) {
                keys[codec] = new SecretKeySpec(data, pos + 2, length, ALGORITHMS[codec]);
            }
            pos += 2 + length;
        }
    }

    public void setMode(int value) {
        mode = value;
    }

    public boolean isEnabled(int channel) {
        return keyOf(codecOf(channel)) != null;
    }

    public byte[] wrap(int channel, ChannelPacket packet) {
        int codec = codecOf(channel);
        if (keyOf(codec) == null) {
            return null;
        }
        int block = BLOCK_SIZES[codec];
        byte[] data = Arrays.copyOfRange(packet.input, packet.inputOffset, packet.inputOffset + packet.inputLength);
        byte[] output = run(Cipher.ENCRYPT_MODE, codec, Arrays.copyOf(data, (data.length + block - 1) / block * block));
        if (output == null) {
            return null;
        }
        packet.output = output;
        packet.outputLength = output.length;
        packet.streamId = codec;
        packet.sequence = packet.inputLength;
        return output;
    }

    public byte[] unwrap(ChannelPacket packet) {
        if (keyOf(packet.streamId) == null) {
            return null;
        }
        byte[] output = run(Cipher.DECRYPT_MODE, packet.streamId,
                Arrays.copyOfRange(packet.input, packet.inputOffset, packet.inputOffset + packet.inputLength));
        if (output == null) {
            return null;
        }
        packet.output = output;
        packet.outputLength = Math.min(packet.sequence, output.length);
        return output;
    }

    private int codecOf(int channel) {
        return mode >>> ((channel - 1) << 3) & 255;
    }

    private SecretKeySpec keyOf(int codec) {
        return codec > 0 && codec < keys.length ? keys[codec] : null;
    }

    private byte[] run(int direction, int codec, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATIONS[codec]);
            cipher.init(direction, keys[codec]);
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }
}
