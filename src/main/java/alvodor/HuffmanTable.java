package alvodor;

import javax.imageio.plugins.jpeg.JPEGHuffmanTable;

final class HuffmanTable {
    static final short[] lumaDcBits = JPEGHuffmanTable.StdDCLuminance.getLengths();
    static final short[] lumaDcValues = JPEGHuffmanTable.StdDCLuminance.getValues();
    static final short[] lumaAcBits = JPEGHuffmanTable.StdACLuminance.getLengths();
    static final short[] lumaAcValues = JPEGHuffmanTable.StdACLuminance.getValues();
    static final short[] chromaDcBits = JPEGHuffmanTable.StdDCChrominance.getLengths();
    static final short[] chromaDcValues = JPEGHuffmanTable.StdDCChrominance.getValues();
    static final short[] chromaAcBits = JPEGHuffmanTable.StdACChrominance.getLengths();
    static final short[] chromaAcValues = JPEGHuffmanTable.StdACChrominance.getValues();

    int[] minCodes = new int[17];
    int[] maxCodes = new int[17];
    int[] symbols = new int[17 << 8];

    // Canonical codes (T.81 Annex C): bits[n - 1] codes of length n, in the order of values.
    void build(short[] bits, short[] values) {
        int code = 0;
        int next = 0;
        for (int len = 1; len <= 16; len++) {
            int count = bits[len - 1];
            this.minCodes[len] = code;
            this.maxCodes[len] = count == 0 ? -1 : code + count - 1;
            for (int i = 0; i < count; i++) {
                this.symbols[(len << 8) | i] = values[next++];
            }
            code = (code + count) << 1;
        }
    }
}
