package alvodor.crypto;

import java.util.Arrays;
import java.util.Base64;

public final class Codec {

    public static byte[] decode(String text) {
        try {
            return Base64.getDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static byte[] encode(byte[] data, int length) {
        return Base64.getEncoder().encode(Arrays.copyOf(data, length));
    }
}
