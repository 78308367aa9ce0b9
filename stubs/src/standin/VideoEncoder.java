// Stands in for the KVM-over-IP device's video encoder: encoding 21 (JPEG-style 16x16 macroblocks, RC4 with the image key).
package standin;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.plugins.jpeg.JPEGHuffmanTable;

final class VideoEncoder {
    /** Bit 31: chroma uses the luma table list; bits 8-10: table 7; bits 16-20 (precision p, q = 16T/p) follow the quality. */
    static final int Q_INFO = 0x80000700;
    /** Table 7 of the decoder's list, natural order. */
    private static final int[] QUANT = {
        2, 1, 1, 2, 3, 5, 6, 7, 1, 1, 1, 2, 3, 7, 7, 6, 1, 1, 2, 3, 5, 7, 8, 7, 1, 2, 2, 3, 6, 10, 10, 7,
        2, 2, 4, 7, 8, 13, 12, 9, 3, 4, 6, 8, 10, 13, 14, 11, 6, 8, 9, 10, 12, 15, 15, 12, 9, 11, 11, 12, 14, 12, 12, 12
    };
    private static final int[] ZIGZAG = new int[64];
    private static final double[][] COS = new double[8][8];
    private static final int[][] LUMA_DC = codes(JPEGHuffmanTable.StdDCLuminance);
    private static final int[][] LUMA_AC = codes(JPEGHuffmanTable.StdACLuminance);
    private static final int[][] CHROMA_DC = codes(JPEGHuffmanTable.StdDCChrominance);
    private static final int[][] CHROMA_AC = codes(JPEGHuffmanTable.StdACChrominance);

    static {
        int k = 0;
        for (int s = 0; s < 15; s++) {
            for (int t = 0; t <= s; t++) {
                int v = s % 2 == 0 ? s - t : t;
                if (v < 8 && s - v < 8) {
                    ZIGZAG[k++] = v * 8 + s - v;
                }
            }
        }
        for (int u = 0; u < 8; u++) {
            for (int x = 0; x < 8; x++) {
                COS[u][x] = (u == 0 ? Math.sqrt(0.5) : 1) / 2 * Math.cos((2 * x + 1) * u * Math.PI / 16);
            }
        }
    }

    private byte[] out = new byte[65536];
    private int length;
    private long bits;
    private int bitCount;
    private int dcY, dcCb, dcCr;
    /** 2 (quality 0, coarse) .. 16 (quality 7, q = T). */
    private int precision;

    /** Codes [0][symbol] and sizes [1][symbol] of a canonical Huffman table. */
    private static int[][] codes(JPEGHuffmanTable table) {
        short[] lengths = table.getLengths();
        short[] values = table.getValues();
        int[][] c = new int[2][256];
        int code = 0;
        int k = 0;
        for (int len = 1; len <= 16; len++) {
            for (int i = 0; i < lengths[len - 1]; i++, k++) {
                c[0][values[k]] = code++;
                c[1][values[k]] = len;
            }
            code <<= 1;
        }
        return c;
    }

    /**
     * One encoding-21 rectangle of the whole frame: every macroblock when changed is null (raster order),
     * else the changed ones with their positions. Bytes 8.. are RC4-encrypted in 16-byte units.
     */
    static byte[] encode(int[] rgb, int width, int height, boolean[] changed, int quality, byte[] imageKey) {
        VideoEncoder encoder = new VideoEncoder();
        encoder.precision = 2 * (quality & 7) + 2;
        return encoder.run(rgb, width, height, changed, imageKey);
    }

    private byte[] run(int[] rgb, int width, int height, boolean[] changed, byte[] imageKey) {
        int cols = (width + 15) / 16;
        int count = 0;
        length = 8;
        for (int mb = 0; mb < cols * ((height + 15) / 16); mb++) {
            if (changed == null) {
                put(1, 2);
            } else if (changed[mb]) {
                put(3, 2);
                put(mb % cols, 7);
                put(mb / cols, 7);
            } else {
                continue;
            }
            macroblock(rgb, width, height, mb % cols * 16, mb / cols * 16);
            count++;
        }
        if (bitCount > 0) {
            put(0, 32 - bitCount);
        }
        put(0, 32);
        put(0, 32);
        writeInt(0, count);
        writeInt(4, Q_INFO | precision << 16);
        byte[] data = Arrays.copyOf(out, length);
        try {
            Cipher rc4 = Cipher.getInstance("RC4");
            rc4.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(imageKey, "RC4"));
            rc4.doFinal(data, 8, (length - 8) & -16, data, 8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return data;
    }

    private void macroblock(int[] rgb, int width, int height, int x0, int y0) {
        double[][] y = new double[4][64];
        double[] cb = new double[64];
        double[] cr = new double[64];
        for (int j = 0; j < 16; j++) {
            for (int i = 0; i < 16; i++) {
                int p = rgb[Math.min(y0 + j, height - 1) * width + Math.min(x0 + i, width - 1)];
                double r = p >> 16 & 255;
                double g = p >> 8 & 255;
                double b = p & 255;
                // the exact inverse of the decoder's R = Y+1.597656Cr, G = Y-0.390625Cb-0.8125Cr, B = Y+2.015625Cb
                double luma = (g + b * 0.390625 / 2.015625 + r * 0.8125 / 1.597656) / (1 + 0.390625 / 2.015625 + 0.8125 / 1.597656);
                y[(i >> 3) + (j >> 3 << 1)][(j & 7) * 8 + (i & 7)] = luma - 128;
                cb[(j >> 1) * 8 + (i >> 1)] += (b - luma) / 2.015625 / 4;
                cr[(j >> 1) * 8 + (i >> 1)] += (r - luma) / 1.597656 / 4;
            }
        }
        for (int k = 0; k < 4; k++) {
            dcY = block(y[k], dcY, LUMA_DC, LUMA_AC);
        }
        dcCb = block(cb, dcCb, CHROMA_DC, CHROMA_AC);
        dcCr = block(cr, dcCr, CHROMA_DC, CHROMA_AC);
    }

    /** Forward DCT, quantisation and Huffman coding of one 8x8 block; returns its DC value. */
    private int block(double[] s, int predictor, int[][] dc, int[][] ac) {
        double[] rows = new double[64];
        for (int v = 0; v < 8; v++) {
            for (int u = 0; u < 8; u++) {
                double sum = 0;
                for (int x = 0; x < 8; x++) {
                    sum += s[v * 8 + x] * COS[u][x];
                }
                rows[v * 8 + u] = sum;
            }
        }
        int[] z = new int[64];
        for (int k = 0; k < 64; k++) {
            int n = ZIGZAG[k];
            double sum = 0;
            for (int j = 0; j < 8; j++) {
                sum += rows[j * 8 + n % 8] * COS[n / 8][j];
            }
            z[k] = Math.max(-1023, Math.min(1023, (int) Math.round(sum / Math.min(255, QUANT[n] * 16 / precision))));
        }
        coefficient(dc, 0, z[0] - predictor);
        int run = 0;
        for (int k = 1; k < 64; k++) {
            if (z[k] == 0) {
                run++;
                continue;
            }
            for (; run > 15; run -= 16) {
                put(ac[0][0xF0], ac[1][0xF0]);
            }
            coefficient(ac, run, z[k]);
            run = 0;
        }
        if (run > 0) {
            put(ac[0][0], ac[1][0]);
        }
        return z[0];
    }

    private void coefficient(int[][] table, int run, int value) {
        int size = 32 - Integer.numberOfLeadingZeros(Math.abs(value));
        put(table[0][run << 4 | size], table[1][run << 4 | size]);
        put(value < 0 ? value - 1 : value, size);
    }

    /** Appends n bits MSB first; full 32-bit words are stored little-endian. */
    private void put(int value, int n) {
        bits = bits << n | value & ((1L << n) - 1);
        bitCount += n;
        if (bitCount >= 32) {
            bitCount -= 32;
            int word = (int) (bits >>> bitCount);
            if (length + 4 > out.length) {
                out = Arrays.copyOf(out, out.length * 2);
            }
            for (int i = 0; i < 4; i++) {
                out[length++] = (byte) (word >> 8 * i);
            }
        }
    }

    private void writeInt(int at, int value) {
        for (int i = 0; i < 4; i++) {
            out[at + i] = (byte) (value >> 24 - 8 * i);
        }
    }
}
