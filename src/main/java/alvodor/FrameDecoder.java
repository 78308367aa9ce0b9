/*
 * Decodes one compressed frame of 16×16 macroblocks into packed RGB pixels in a WritableRaster.
 * decodeImage reads two big-endian header words (coded block count, then quantizer settings),
 * builds four dequantization tables in blockFloats from the static 8×8 tables, and then reads the
 * rest of the data as a bit stream held in a two-word window. Each macroblock begins with a 2-bit
 * code that picks either the next or an explicit position, and one of two table pairs.
 * decodeMacroblock then Huffman-decodes six 8×8 blocks through decodeCoefficients, runs each
 * through inverseDct into pixelBuffer, and converts the result to RGB with YuvTables. The bit
 * window, DC predictors and macroblock position are instance state that each decodeImage call
 * resets, so calls on one instance must not overlap.
 */
package alvodor;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.WritableRaster;
import java.util.ArrayList;

public final class FrameDecoder {
    /**
     * zigzagOrder[p] is the scan index of natural row-major position p. For example,
     * zigzagOrder[8] = 2, so row 1, column 0 is the third coefficient in the scan. Both
     * decodeCoefficients and dequantizeBlock use it to move between scan order and raster order.
     */
    private static int[] zigzagOrder = new int[] {
            0, 1, 5, 6, 14, 15, 27, 28, 2, 4, 7, 13, 16, 26, 29, 42, 3, 8, 12,
            17, 25, 30, 41, 43, 9, 11, 18, 24, 31, 40, 44, 53, 10, 19, 23, 32,
            39, 45, 52, 54, 20, 22, 33, 38, 46, 51, 55, 60, 21, 34, 37, 47,
            50, 56, 59, 61, 35, 36, 48, 49, 57, 58, 62, 63
    };

    /**
     * Sixteen row-major 8×8 base tables, lumaLengthsA–H and chromaLengthsA–H, serve as
     * dequantization bases. decodeImage picks one per blockFloats entry using a 3-bit header
     * field, then scales it by a precision value in dequantizeBlock.
     */
    private static int[] lumaLengthsA = {
            2, 1, 1, 2, 3, 5, 6, 7,
            1, 1, 1, 2, 3, 7, 7, 6,
            1, 1, 2, 3, 5, 7, 8, 7,
            1, 2, 2, 3, 6, 10, 10, 7,
            2, 2, 4, 7, 8, 13, 12, 9,
            3, 4, 6, 8, 10, 13, 14, 11,
            6, 8, 9, 10, 12, 15, 15, 12,
            9, 11, 11, 12, 14, 12, 12, 12
    };

    /**
     * Tables of this shape, whose values are flat outside the upper-left corner, are chosen only
     * in the quantFlag == 0 branches for blockFloats[1] and blockFloats[3].
     */
    private static int[] lumaLengthsB = {
            3, 3, 4, 8, 18, 18, 18, 18,
            3, 3, 4, 12, 18, 18, 18, 18,
            4, 4, 10, 18, 18, 18, 18, 18,
            8, 12, 18, 18, 18, 18, 18, 18,
            18, 18, 18, 18, 18, 18, 18, 18,
            18, 18, 18, 18, 18, 18, 18, 18,
            18, 18, 18, 18, 18, 18, 18, 18,
            18, 18, 18, 18, 18, 18, 18, 18
    };

    private static int[] chromaLengthsA = {
            3, 2, 1, 3, 4, 7, 9, 11,
            2, 2, 2, 3, 4, 10, 11, 10,
            2, 2, 3, 4, 7, 10, 12, 10,
            2, 3, 4, 5, 9, 16, 15, 11,
            3, 4, 6, 10, 12, 20, 19, 14,
            4, 6, 10, 12, 15, 19, 21, 17,
            9, 12, 14, 16, 19, 22, 22, 18,
            13, 17, 17, 18, 21, 18, 19, 18
    };

    private static int[] chromaLengthsB = {
            4, 5, 6, 13, 27, 27, 27, 27,
            5, 5, 7, 18, 27, 27, 27, 27,
            6, 7, 15, 27, 27, 27, 27, 27,
            13, 18, 27, 27, 27, 27, 27, 27,
            27, 27, 27, 27, 27, 27, 27, 27,
            27, 27, 27, 27, 27, 27, 27, 27,
            27, 27, 27, 27, 27, 27, 27, 27,
            27, 27, 27, 27, 27, 27, 27, 27
    };

    private static int[] chromaLengthsC = {
            6, 4, 3, 6, 9, 15, 19, 22,
            4, 4, 5, 7, 9, 21, 22, 20,
            5, 4, 6, 9, 15, 21, 25, 21,
            5, 6, 8, 10, 19, 32, 30, 23,
            6, 8, 13, 21, 25, 40, 38, 28,
            9, 13, 20, 24, 30, 39, 42, 34,
            18, 24, 29, 32, 38, 45, 45, 37,
            27, 34, 35, 36, 42, 37, 38, 37
    };

    private static int[] chromaLengthsD = {
            9, 10, 13, 26, 55, 55, 55, 55,
            10, 11, 14, 37, 55, 55, 55, 55,
            13, 14, 31, 55, 55, 55, 55, 55,
            26, 37, 55, 55, 55, 55, 55, 55,
            55, 55, 55, 55, 55, 55, 55, 55,
            55, 55, 55, 55, 55, 55, 55, 55,
            55, 55, 55, 55, 55, 55, 55, 55,
            55, 55, 55, 55, 55, 55, 55, 55
    };

    private static int[] lumaLengthsC = {
            9, 6, 5, 9, 13, 22, 28, 34,
            6, 6, 7, 10, 14, 32, 33, 30,
            7, 7, 9, 13, 22, 32, 38, 31,
            7, 9, 12, 16, 28, 48, 45, 34,
            10, 12, 20, 31, 38, 61, 57, 43,
            13, 19, 30, 36, 45, 58, 63, 51,
            27, 36, 43, 48, 57, 68, 67, 56,
            40, 51, 53, 55, 63, 56, 57, 55
    };

    private static int[] lumaLengthsD = {
            13, 14, 19, 38, 80, 80, 80, 80,
            14, 17, 21, 53, 80, 80, 80, 80,
            19, 21, 45, 80, 80, 80, 80, 80,
            38, 53, 80, 80, 80, 80, 80, 80,
            80, 80, 80, 80, 80, 80, 80, 80,
            80, 80, 80, 80, 80, 80, 80, 80,
            80, 80, 80, 80, 80, 80, 80, 80,
            80, 80, 80, 80, 80, 80, 80, 80
    };

    private static int[] lumaLengthsE = {
            11, 7, 7, 11, 17, 28, 36, 43,
            8, 8, 10, 13, 18, 41, 43, 39,
            10, 9, 11, 17, 28, 40, 49, 40,
            10, 12, 15, 20, 36, 62, 57, 44,
            12, 15, 26, 40, 48, 78, 74, 55,
            17, 25, 39, 46, 58, 74, 81, 66,
            35, 46, 56, 62, 74, 86, 86, 72,
            51, 66, 68, 70, 80, 71, 74, 71
    };

    private static int[] chromaLengthsE = {
            18, 19, 26, 51, 108, 108, 108, 108,
            19, 22, 28, 72, 108, 108, 108, 108,
            26, 28, 61, 108, 108, 108, 108, 108,
            51, 72, 108, 108, 108, 108, 108, 108,
            108, 108, 108, 108, 108, 108, 108, 108,
            108, 108, 108, 108, 108, 108, 108, 108,
            108, 108, 108, 108, 108, 108, 108, 108,
            108, 108, 108, 108, 108, 108, 108, 108
    };

    private static int[] lumaLengthsF = {
            14, 9, 9, 14, 21, 36, 46, 55,
            10, 10, 12, 17, 23, 52, 54, 49,
            12, 11, 14, 21, 36, 51, 62, 50,
            12, 15, 19, 26, 46, 78, 72, 56,
            16, 19, 33, 50, 61, 98, 93, 69,
            21, 31, 49, 58, 73, 94, 102, 83,
            44, 58, 70, 78, 93, 109, 108, 91,
            65, 83, 86, 88, 101, 90, 93, 89
    };

    private static int[] chromaLengthsF = {
            22, 24, 32, 63, 133, 133, 133, 133,
            24, 28, 34, 88, 133, 133, 133, 133,
            32, 34, 75, 133, 133, 133, 133, 133,
            63, 88, 133, 133, 133, 133, 133, 133,
            133, 133, 133, 133, 133, 133, 133, 133,
            133, 133, 133, 133, 133, 133, 133, 133,
            133, 133, 133, 133, 133, 133, 133, 133,
            133, 133, 133, 133, 133, 133, 133, 133
    };

    private static int[] lumaLengthsG = {
            17, 12, 10, 17, 26, 43, 55, 66,
            13, 13, 15, 20, 28, 63, 65, 60,
            15, 14, 17, 26, 43, 62, 75, 61,
            15, 18, 24, 31, 55, 95, 87, 67,
            19, 24, 40, 61, 74, 119, 112, 84,
            26, 38, 60, 70, 88, 113, 123, 100,
            53, 70, 85, 95, 112, 132, 131, 110,
            78, 100, 103, 107, 122, 109, 112, 108
    };

    private static int[] chromaLengthsG = {
            27, 29, 39, 76, 160, 160, 160, 160,
            29, 34, 42, 107, 160, 160, 160, 160,
            39, 42, 91, 160, 160, 160, 160, 160,
            76, 107, 160, 160, 160, 160, 160, 160,
            160, 160, 160, 160, 160, 160, 160, 160,
            160, 160, 160, 160, 160, 160, 160, 160,
            160, 160, 160, 160, 160, 160, 160, 160,
            160, 160, 160, 160, 160, 160, 160, 160
    };

    private static int[] lumaLengthsH = {
            20, 13, 12, 20, 30, 50, 63, 76,
            15, 15, 17, 23, 32, 72, 75, 68,
            17, 16, 20, 30, 50, 71, 86, 70,
            17, 21, 27, 36, 63, 108, 100, 77,
            22, 27, 46, 70, 85, 136, 128, 96,
            30, 43, 68, 80, 101, 130, 141, 115,
            61, 80, 97, 108, 128, 151, 150, 126,
            90, 115, 118, 122, 140, 125, 128, 123
    };

    private static int[] chromaLengthsH = {
            31, 33, 45, 88, 185, 185, 185, 185,
            33, 39, 48, 123, 185, 185, 185, 185,
            45, 48, 105, 185, 185, 185, 185, 185,
            88, 123, 185, 185, 185, 185, 185, 185,
            185, 185, 185, 185, 185, 185, 185, 185,
            185, 185, 185, 185, 185, 185, 185, 185,
            185, 185, 185, 185, 185, 185, 185, 185,
            185, 185, 185, 185, 185, 185, 185, 185
    };

    /**
     * dataBytes holds the whole frame, and dataPos is the next byte that readWordLe or readWordBe
     * will take. dataPos can run past the end, because byteAt returns 0 there.
     */
    private byte[] dataBytes;
    private int dataPos;

    /**
     * These are 5-bit header fields in the range 0 to 31, with 0 replaced by 16. The copies are
     * the divisors for blockFloats[1] and blockFloats[3], and the originals are the divisors for
     * [0] and [2].
     */
    private int lumaPrecision;
    private int lumaPrecisionCopy;
    private int chromaPrecision;
    private int chromaPrecisionCopy;
    /**
     * quantSelectA picks the base table for blockFloats[0] and [1], and quantSelectB picks it for
     * [2] and [3]. quantFlag decides whether [1] and [3] use the same table family as [0] and [2]
     * (flag 1) or the flat-corner family (flag 0).
     */
    private int quantSelectA;
    private int quantSelectB;
    private int quantFlag;

    private int bitBuffer;     // high word of 64-bit window
    private int bitBufferNext; // low word
    /**
     * bitsAvailable is the number of valid bits still left-aligned in bitBufferNext. It stays
     * between 2 and 32 while every shift is between 1 and 31 bits.
     */
    private int bitsAvailable;

    /**
     * bitOffsets[n] turns an n-bit raw value into a negative coefficient in readCoefficient.
     * clampTable performs the level shift and clamp applied to each sample coming out of
     * inverseDct.
     */
    private int[] bitOffsets;
    private int[] clampTable;

    /**
     * decodeImage rounds imageWidth and imageHeight up to multiples of 16, and advanceBlockPos
     * wraps on them.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * blockCounter counts the macroblocks decoded so far. mbX and mbY hold the next macroblock
     * position in units of 16 pixels.
     */
    private int blockCounter;
    private int mbX, mbY;

    /**
     * These are the running DC values for each component. They carry from block to block and
     * across macroblocks, and are reset only at the start of a frame.
     */
    private int dcPredY, dcPredCb, dcPredCr;
    private int runState;
    /**
     * These four values are the table indices passed to decodeCoefficients: lumaStride is the DC
     * index and lumaMode the AC index for Cb, while chromaStride and chromaMode serve Cr. All four
     * are set to 1, so chroma blocks use the index-1 tables.
     */
    private int lumaStride, chromaStride;
    private int prevRunFlag;
    private int lumaMode, chromaMode;

    /**
     * According to the constructor's build calls, lumaTables holds the two DC tables (index 0
     * luma, index 1 chroma) and chromaTables holds the two AC tables.
     */
    private HuffmanTable[] lumaTables;
    private HuffmanTable[] chromaTables;

    /**
     * blockFloats holds four 64-entry per-coefficient multipliers in natural order. coeffBuffer
     * holds the current block's coefficients in natural order. pixelBuffer holds the six decoded
     * blocks at offsets 0, 64, 128, 192 (Y), 256 (Cb) and 320 (Cr).
     */
    private float[][] blockFloats;
    private int[] coeffBuffer;
    private int[] pixelBuffer;

    /**
     * colorTables supplies gammaTable, bTable, gTableU, gTableV and rTable, which decodeMacroblock
     * uses for RGB conversion.
     */
    private YuvTables colorTables;

    /**
     * collectRects is set per frame by decodeImage. When it is true, decodeMacroblock appends one
     * 16×16 Rectangle to changedRects for each decoded macroblock. changedRects is cleared at the
     * start of every decodeImage call.
     */
    private boolean collectRects = false;
    ArrayList changedRects = new ArrayList();
    /**
     * If either skipCb or skipCr is true, decodeMacroblock ignores chroma and writes gray pixels
     * in which R, G and B all equal the mapped luma.
     */
    public boolean skipCb = false;
    public boolean skipCr = false;

    /**
     * Sets up the reusable buffers, sign-extension offsets, clamp table and the four Huffman
     * tables. The same scalar state is reset again by decodeImage on every frame.
     */
    public FrameDecoder() {
        this.dataPos = 0;
        this.runState = 0;
        this.lumaStride = 1;
        this.chromaStride = 1;
        this.prevRunFlag = 0;
        this.lumaMode = 1;
        this.chromaMode = 1;
        this.dcPredY = 0;
        this.dcPredCb = 0;
        this.dcPredCr = 0;

        this.lumaTables = new HuffmanTable[2];
        this.lumaTables[0] = new HuffmanTable();
        this.lumaTables[1] = new HuffmanTable();

        this.chromaTables = new HuffmanTable[2];
        this.chromaTables[0] = new HuffmanTable();
        this.chromaTables[1] = new HuffmanTable();

        this.coeffBuffer = new int[64];
        this.pixelBuffer = new int[768];
        // bitOffsets is sized 17 so that it can be indexed by any coefficient bit count from 0 to
        // 16.
        this.bitOffsets = new int[17];

        // bitOffsets[n] = 1 - 2^n, added to n-bit values whose top bit is clear to make them negative
        int offset = 0;
        this.bitOffsets[0] = 0;

        // Each step adds 2^bits − 2^(bits+1) = −2^bits. Tracing it: bits = 0 gives −1 at index 1,
        // bits = 1 gives −3 at index 2, and bits = 2 gives −7 at index 3.
        for(short bits = 0; bits <= 15; ++bits) {
            offset += (1 << bits) - (1 << bits + 1);
            this.bitOffsets[bits + 1] = offset;
        }

        this.blockFloats = new float[4][];
        this.colorTables = new YuvTables();
        // The four blockFloats arrays are allocated once here. decodeImage overwrites their
        // contents each frame but never reallocates them.
        this.allocateBlockBuffers();
        this.initClampTable();

        // The pairing is deliberate: index 0 of each array serves luma blocks and index 1 serves
        // chroma blocks. decodeCoefficients reads DC codes from lumaTables and AC codes from
        // chromaTables.
        this.lumaTables[0].build(HuffmanTable.lumaDcBits, HuffmanTable.lumaDcValues);
        this.chromaTables[0].build(HuffmanTable.lumaAcBits, HuffmanTable.lumaAcValues);
        this.lumaTables[1].build(HuffmanTable.chromaDcBits, HuffmanTable.chromaDcValues);
        this.chromaTables[1].build(HuffmanTable.chromaAcBits, HuffmanTable.chromaAcValues);
    }

    /**
     * Returns the top n bits of bitBuffer as an unsigned value without consuming them. n must be
     * from 1 to 32, because Java masks shift counts to 5 bits. For example, with bitBuffer =
     * 0xB0000000, peekBits(3) returns 5 (binary 101).
     */
    private int peekBits(int n) {
        return this.bitBuffer >>> (32 - n);
    }

    /**
     * Shifts the 64-bit window left by n bits (n from 1 to 31), pulling the same number of bits
     * from bitBufferNext into the bottom of bitBuffer. When bitBufferNext would run dry, it
     * appends a new little-endian word after its remaining valid bits.
     */
    private void consumeBits(int n) {
        int localBit = this.bitBuffer;
        int newBits = this.bitBufferNext;

        // Worked refill: with bitsAvailable = 3 and n = 5, the new word W is appended after the 3
        // valid bits. The top 5 bits of that combination enter bitBuffer, W is shifted left by 2
        // to drop the 2 bits just used, and bitsAvailable becomes 3 + 32 − 5 = 30.
        if (this.bitsAvailable - n <= 0) {
            int nextWord = this.readWordLe();
            this.bitBuffer = bitBuffer << n | ((newBits | nextWord >>> this.bitsAvailable) >>> (32 - n));
            this.bitBufferNext = nextWord << (n - this.bitsAvailable);
            this.bitsAvailable = this.bitsAvailable + 32 - n;
        } else {
            this.bitBuffer = bitBuffer << n | newBits >>> (32 - n);
            this.bitBufferNext = newBits << n;
            this.bitsAvailable -= n;
        }
    }

    /**
     * Reads a bitCount-bit value and sign-extends it the JPEG way: if the top bit is clear, the
     * value is negative. For example, with 3 bits, raw 110 gives 6, while raw 010 gives 2 +
     * bitOffsets[3] = 2 − 7 = −5. bitCount must be at least 1.
     */
    private int readCoefficient(int bitCount) {
        final int rawVal = this.peekBits(bitCount);
        final int mask = 1 << (bitCount - 1);
        final int result = ((rawVal & mask) != 0) ? rawVal : rawVal + this.bitOffsets[bitCount];

        this.consumeBits(bitCount);
        return result;
    }

    /**
     * Decodes one block: a DC difference added to dcValue, then AC run/size symbols placed in scan
     * order. The result is de-zigzagged into coeffBuffer, and the updated DC predictor is returned
     * for the caller to store. tableIdx selects the DC table and sign selects the AC table.
     */
    private int decodeCoefficients(int tableIdx, int sign, int dcValue) {
        int[] block = new int[64];
        int[] shortTbl = this.lumaTables[tableIdx].minCodes;
        int[] longTbl = this.lumaTables[tableIdx].maxCodes;
        int[] symbolTbl = this.lumaTables[tableIdx].symbols;

        for (int idx = 0; idx < 64; idx++) {
            block[idx] = 0;
        }

        // Tries code lengths from 1 to 16, accepting the first length whose peeked value lies
        // between that length's min and max codes. The symbol is looked up at (length << 8) |
        // (value − min). If no length matches, no bits are consumed, block[0] stays 0 and dcValue
        // is returned unchanged.
        for (int bits = 1; bits <= 16; bits++) {
            int val = this.peekBits(bits);
            if (val <= longTbl[bits] && val >= shortTbl[bits]) {
                this.consumeBits(bits);
                int sym = symbolTbl[(bits << 8) | (val - shortTbl[bits])];

                // The symbol is the bit count of the DC difference. A count of 0 means the
                // difference is zero, so the predictor is reused as is.
                if (sym == 0) {
                    block[0] = dcValue;
                } else {
                    block[0] = dcValue + this.readCoefficient(sym);
                    dcValue = block[0];
                }
                break;
            }
        }

        int[] shortTbl2 = this.chromaTables[sign].minCodes;
        int[] longTbl2 = this.chromaTables[sign].maxCodes;
        int[] symbolTbl2 = this.chromaTables[sign].symbols;
        int zigzagPos = 1;
        boolean done = false;

        while (zigzagPos <= 63 && !done) {
            int bits;
            for (bits = 1; bits <= 16; ++bits) {
                int val = this.peekBits(bits);

                if (val <= longTbl2[bits] && val >= shortTbl2[bits]) {
                    this.consumeBits(bits);
                    int acSym = symbolTbl2[(bits << 8) | (val - shortTbl2[bits])];
                    // By how the values are used, the low nibble is the number of value bits to
                    // read, and the high nibble is the count of zero positions skipped before the
                    // value is stored.
                    int runLen = acSym & 0xf;
                    int valBits = acSym >>> 4;

                    // With a zero low nibble, high nibble 0 ends the block and 15 skips 16
                    // positions. Any other high nibble consumes the code without moving the
                    // position.
                    if (runLen == 0) {
                        if (valBits == 0) {
                            done = true;
                            break;
                        } else if (valBits == 15) {
                            zigzagPos += 16;
                            break;
                        }
                    } else {
                        zigzagPos += valBits;
                        // Keeps the write index inside the 64-entry block when a run overshoots
                        // position 63.
                        if (zigzagPos > 63) zigzagPos = 0;
                        block[zigzagPos++] = readCoefficient(runLen);
                    }
                    break;
                }
            }

            // no code matched: skip this position
            if (bits > 16) zigzagPos++;
        }

        // Reorders the coefficients so that coeffBuffer[p] holds the coefficient for natural
        // position p, which is the layout inverseDct and blockFloats expect.
        for (int pos = 0; pos <= 63; pos++) {
            this.coeffBuffer[pos] = block[zigzagOrder[pos]];
        }

        return dcValue;
    }

    /**
     * Scales each base entry by 16 / quantArg and clamps the result to 0–255, writing it at the
     * zigzag-mapped index. For example, an entry of 20 with quantArg 16 gives 20, with quantArg 8
     * gives 40, and with quantArg 1 gives 320, which clamps to 255. quantArg must not be zero.
     */
    private static void dequantizeBlock(int[] scanOrder, int quantArg, int[] rasterOut) {
        for (int idx = 0; idx < 64; idx++) {
            int val = (scanOrder[idx] << 4) / quantArg;
            if (val <= 0) val = 0;
            if (val > 255) val = 255;
            rasterOut[zigzagOrder[idx]] = val;
        }
    }

    /**
     * Performs a two-pass separable fixed-point IDCT on 8×8 coefficients in natural order. Each
     * coefficient is first multiplied by blockFloats[qIndex] at the same position, which folds
     * dequantization into the input. Results are written to pixelBuffer starting at outputOffset.
     */
    private void inverseDct(int[] coefBuf, int outputOffset, int qIndex) {
        int[] work = new int[64];
        int col = 0, row = 0, out = 0;

        for (int i = 8; i > 0; i--) {
            int nz = coefBuf[col + 8] | coefBuf[col + 16] | coefBuf[col + 24]
                    | coefBuf[col + 32] | coefBuf[col + 40] | coefBuf[col + 48]
                    | coefBuf[col + 56];

            // If a column has only a DC term, all eight outputs equal the scaled DC, so the
            // butterfly is skipped. For example, DC 10 with a multiplier of 2.0 fills the column
            // with 20.
            if (nz == 0) {
                int val = (int)(coefBuf[col] * this.blockFloats[qIndex][row]);
                for (int j = 0; j <= 56; j += 8) {
                    work[out + j] = val;
                }
                col++; row++; out++;
                continue;
            }

            int dc = (int)(coefBuf[col] * this.blockFloats[qIndex][row]);
            int f8 = (int)(coefBuf[col + 8] * this.blockFloats[qIndex][row + 8]);
            int f16 = (int)(coefBuf[col + 16] * this.blockFloats[qIndex][row + 16]);
            int f24 = (int)(coefBuf[col + 24] * this.blockFloats[qIndex][row + 24]);
            int f32 = (int)(coefBuf[col + 32] * this.blockFloats[qIndex][row + 32]);
            int f40 = (int)(coefBuf[col + 40] * this.blockFloats[qIndex][row + 40]);
            int f48 = (int)(coefBuf[col + 48] * this.blockFloats[qIndex][row + 48]);
            int f56 = (int)(coefBuf[col + 56] * this.blockFloats[qIndex][row + 56]);

            // These are the even-part butterflies. The constant 362/256 ≈ 1.414 (√2) uses 8
            // fraction bits, and the shift by 8 removes them.
            int t0a = dc + f32;
            int t1a = dc - f32;
            int t2a = f16 + f48;
            int t3a = ((f16 - f48) * 362 >> 8) - t2a;
            int t0b = t0a + t2a;
            int t3b = t0a - t2a;
            int t1b = t1a + t3a;
            int t2b = t1a - t3a;
            // This is the odd part, with the constants 473/256 ≈ 1.848, 277/256 ≈ 1.082 and
            // −669/256 ≈ −2.613. Each product is rescaled by >> 8 before the outputs are combined.
            int t4 = f40 + f24;
            int t5 = f40 - f24;
            int t6 = f8 + f56;
            int t7 = f8 - f56;
            int u0 = t6 + t4;
            int u3 = t6 - t4;
            int tmp = ((u3) * 362) >> 8;
            int u2 = t5 + t7;
            int u4 = (u2 * 473) >> 8;
            int u1 = ((t7 * 277) >> 8) - u4;
            int u5 = ((t5 * -669) >> 8) + u4;
            u5 -= u0;
            tmp -= u5;
            u1 += tmp;

            work[out] = t0b + u0;
            work[out + 56] = t0b - u0;
            work[out + 8] = t1b + u5;
            work[out + 48] = t1b - u5;
            work[out + 16] = t2b + tmp;
            work[out + 40] = t2b - tmp;
            work[out + 32] = t3b + u1;
            work[out + 24] = t3b - u1;

            col++; row++; out++;
        }

        // The second pass runs over rows of work, 8 entries apart, writing each row into the
        // matching 8 pixelBuffer slots.
        row = 0;
        for (col = 0; col < 8; col++) {
            int orow = col << 3;

            int s0 = work[row] + work[row + 4];
            int s4 = work[row] - work[row + 4];
            int s2 = work[row + 2] + work[row + 6];
            int t4v = ((work[row + 2] - work[row + 6]) * 362 >> 8) - s2;
            int s0b = s0 + s2;
            int s4b = s0 - s2;
            int s2b = s4 + t4v;
            int a2b = s4 - t4v;
            int s2c = work[row + 5] + work[row + 3];
            int a5 = work[row + 5] - work[row + 3];
            int t6v = work[row + 1] + work[row + 7];
            int a7 = work[row + 1] - work[row + 7];
            int u0 = t6v + s2c;
            int u3 = t6v - s2c;
            int t7e = ((u3 * 362) >> 8);
            int rot = (a5 + a7) * 473 >> 8;
            int odd = ((a7 * 277) >> 8) - rot;
            u3 = ((a5 * -669) >> 8) + rot;
            u3 -= u0;
            t7e -= u3;
            odd += t7e;

            // descale by 8, level-shift and clamp through the table
            this.pixelBuffer[outputOffset + orow] = this.clampTable[384 + ((s0b + u0) >> 3) & 0x3ff];
            // Because + binds tighter than &, the index is (384 + v) & 0x3ff, where v is the
            // descaled value. For v = 0 the index is 384 and the pixel is 128; v = −128 gives 0; v
            // = 200 gives index 584 and the pixel is 255.
            this.pixelBuffer[outputOffset + orow + 7] = this.clampTable[384 + ((s0b - u0) >> 3) & 0x3ff];
            this.pixelBuffer[outputOffset + orow + 1] = this.clampTable[384 + ((s2b + u3) >> 3) & 0x3ff];
            this.pixelBuffer[outputOffset + orow + 6] = this.clampTable[384 + ((s2b - u3) >> 3) & 0x3ff];
            this.pixelBuffer[outputOffset + orow + 2] = this.clampTable[384 + ((a2b + t7e) >> 3) & 0x3ff];
            this.pixelBuffer[outputOffset + orow + 5] = this.clampTable[384 + ((a2b - t7e) >> 3) & 0x3ff];
            this.pixelBuffer[outputOffset + orow + 4] = this.clampTable[384 + ((s4b + odd) >> 3) & 0x3ff];
            this.pixelBuffer[outputOffset + orow + 3] = this.clampTable[384 + ((s4b - odd) >> 3) & 0x3ff];

            row += 8;
        }
    }

    /**
     * Reads a signed byte from dataBytes, returning 0 for any index outside the array. Reads past
     * the end of the data therefore yield zero bits instead of throwing.
     */
    private int byteAt(int index) {
        if (index < 0 || index >= dataBytes.length) {
            return 0;
        }
        return dataBytes[index];
    }

    /**
     * Assembles four bytes from dataPos in little-endian order, masking each one after shifting to
     * undo byte sign extension. Advances dataPos by 4.
     */
    private int readWordLe() {
        int word = (byteAt(dataPos) & 0xFF)
                | ((byteAt(dataPos + 1) << 8) & 0xFF00)
                | ((byteAt(dataPos + 2) << 16) & 0xFF0000)
                | ((byteAt(dataPos + 3) << 24) & 0xFF000000);
        dataPos += 4;
        return word;
    }

    /**
     * Assembles four bytes from dataPos in big-endian order. It is used only for the two header
     * words at the start of the frame.
     */
    private int readWordBe() {
        int word = (byteAt(dataPos + 3) & 0xFF)
                | ((byteAt(dataPos + 2) << 8) & 0xFF00)
                | ((byteAt(dataPos + 1) << 16) & 0xFF0000)
                | ((byteAt(dataPos) << 24) & 0xFF000000);
        dataPos += 4;
        return word;
    }

    /**
     * Performs the same window shift as consumeBits. decodeImage uses it to drop the 2-bit or
     * 16-bit macroblock header.
     */
    private void advanceBits(int n) {
        if (bitsAvailable - n <= 0) {
            int nextWord = this.readWordLe();
            this.bitBuffer = bitBuffer << n | ((bitBufferNext | nextWord >>> (bitsAvailable)) >>> (32 - n));
            this.bitBufferNext = nextWord << (n - bitsAvailable);
            this.bitsAvailable = bitsAvailable + 32 - n;
        } else {
            this.bitBuffer = bitBuffer << n | bitBufferNext >>> (32 - n);
            this.bitBufferNext <<= n;
            this.bitsAvailable -= n;
        }
    }

    /**
     * Moves to the next macroblock in row-major order. After the last column it moves to the next
     * row, and after the last row it wraps back to row 0.
     */
    private void advanceBlockPos() {
        this.mbX++;

        if (this.mbX >= (this.imageWidth >> 4)) {
            this.mbY++;
            if (this.mbY >= (this.imageHeight >> 4)) {
                this.mbY = 0;
            }
            this.mbX = 0;
        }

        this.blockCounter++;
    }

    /**
     * Decodes a frame into raster and returns the coded block count from the header. It returns 1
     * when the data runs more than 16 bytes past its end or a macroblock position falls outside
     * the image. regionOut receives the pixel bounding box of the decoded macroblocks. mode allows
     * per-block rectangles to be collected when the frame is sparse.
     */
    public final int decodeImage(byte[] data, int width, int height, WritableRaster raster, Rectangle regionOut, boolean mode) {
        // The value 4000 is a sentinel larger than any macroblock index. It guarantees that the
        // first decoded block sets x and y. If no blocks are decoded, x and y stay at 4000, which
        // later scales to 64000.
        regionOut.x = 4000;
        regionOut.y = 4000;
        regionOut.width = 0;
        regionOut.height = 0;

        this.dataBytes = data;
        this.imageWidth = width;
        this.imageHeight = height;

        // Rounds up to whole macroblocks. For example, width 100 gives 115 >> 4 = 7 and height 50
        // gives 4, for 28 in total.
        int blocksWide = width + 15 >> 4;
        int blocksHigh = height + 15 >> 4;
        int totalBlocks = blocksWide * blocksHigh;

        this.dataPos = 0;
        this.runState = 0;
        this.lumaStride = 1;
        this.chromaStride = 1;
        this.prevRunFlag = 0;
        this.lumaMode = 1;
        this.chromaMode = 1;
        this.dcPredY = 0;
        this.dcPredCb = 0;
        this.dcPredCr = 0;

        // Pads to a multiple of 16 (100 becomes 112), so that advanceBlockPos's imageWidth >> 4
        // equals blocksWide.
        if (this.imageWidth % 16 != 0) {
            this.imageWidth = this.imageWidth + 16 - this.imageWidth % 16;
        }

        if (this.imageHeight % 16 != 0) {
            this.imageHeight = this.imageHeight + 16 - this.imageHeight % 16;
        }

        int blockCount = this.readWordBe();
        this.changedRects.clear();

        this.collectRects = false;
        // Per-block rectangles are kept only for sparse frames. With 28 macroblocks, blockCount
        // must be below 14.
        if (mode && blockCount < totalBlocks / 2) {
            this.collectRects = true;
        }

        // Bit layout of qInfo: 8–10 quantSelectA, 16–20 lumaPrecision, 21–23 quantSelectB, 24–28
        // chromaPrecision, 31 quantFlag. For example, 0x10100300 yields both precisions 16,
        // quantSelectA 3, quantSelectB 0 and quantFlag 0.
        int qInfo = this.readWordBe();
        this.lumaPrecision = (qInfo & 0x1f0000) >> 16;
        this.lumaPrecisionCopy = (qInfo & 0x1f0000) >> 16;
        this.chromaPrecision = (qInfo >>> 24) & 0x1f;
        this.chromaPrecisionCopy = qInfo >>> 24 & 0x1f;
        this.quantSelectA = (qInfo & 0x700) >> 8;
        this.quantSelectB = (qInfo & 0xe00000) >> 21;
        this.quantFlag = qInfo >>> 31 & 1;

        // Replacing zero with 16 keeps dequantizeBlock from dividing by zero and makes 16 the
        // neutral scale (entry × 16 / 16).
        if (this.chromaPrecision == 0) {
            this.chromaPrecision = 16;
            this.chromaPrecisionCopy = 16;
        }

        if (this.lumaPrecision == 0) {
            this.lumaPrecision = 16;
            this.lumaPrecisionCopy = 16;
        }

        float[] qArr = this.blockFloats[0];
        // These are the AAN scale factors: 1 for k = 0, and √2·cos(kπ/16) for k from 1 to 7 (for
        // example, k = 2 gives 1.30656). Multiplying row and column factors into the table lets
        // inverseDct work without per-coefficient cosine weights.
        float[] weights = new float[]{1.0F, 1.3870399F, 1.306563F, 1.1758755F, 1.0F, 0.78569496F, 0.5411961F, 0.27589938F};
        int[] qTable = new int[64];
        int[] qTableF = lumaLengthsH;

        switch (this.quantSelectA) {
            case 0: qTableF = lumaLengthsH; break;
            case 1: qTableF = lumaLengthsG; break;
            case 2: qTableF = lumaLengthsF; break;
            case 3: qTableF = lumaLengthsE; break;
            case 4: qTableF = lumaLengthsC; break;
            case 5: qTableF = chromaLengthsC; break;
            case 6: qTableF = chromaLengthsA; break;
            case 7: qTableF = lumaLengthsA; break;
        }

        // The write in dequantizeBlock and the read below use the same zigzag index, so the two
        // lookups cancel. qArr[i] ends up as the scaled value of base entry i, in the table's own
        // row-major layout.
        dequantizeBlock(qTableF, this.lumaPrecision, qTable);

        for (int i = 0; i <= 63; ++i) {
            qArr[i] = qTable[zigzagOrder[i]];
        }

        int pos = 0;

        // pos runs from 0 to 63 in row-major order, so the entry at row r, column c is scaled by
        // weights[r]·weights[c].
        for (int row = 0; row <= 7; ++row) {
            for (int col = 0; col <= 7; ++col) {
                qArr[pos] *= weights[row] * weights[col];
                ++pos;
            }
        }

        qArr = this.blockFloats[1];
        weights = new float[]{1.0F, 1.3870399F, 1.306563F, 1.1758755F, 1.0F, 0.78569496F, 0.5411961F, 0.27589938F};
        qTable = new int[64];
        qTableF = lumaLengthsH;

        // If quantFlag is 1, blockFloats[1] reuses blockFloats[0]'s table family. If it is 0, it
        // uses the flat-corner tables. In both cases the divisor is lumaPrecisionCopy.
        if (this.quantFlag == 1) {
            switch (this.quantSelectA) {
                case 0: qTableF = lumaLengthsH; break;
                case 1: qTableF = lumaLengthsG; break;
                case 2: qTableF = lumaLengthsF; break;
                case 3: qTableF = lumaLengthsE; break;
                case 4: qTableF = lumaLengthsC; break;
                case 5: qTableF = chromaLengthsC; break;
                case 6: qTableF = chromaLengthsA; break;
                case 7: qTableF = lumaLengthsA; break;
            }
        } else {
            switch (this.quantSelectA) {
                case 0: qTableF = chromaLengthsH; break;
                case 1: qTableF = chromaLengthsG; break;
                case 2: qTableF = chromaLengthsF; break;
                case 3: qTableF = chromaLengthsE; break;
                case 4: qTableF = lumaLengthsD; break;
                case 5: qTableF = chromaLengthsD; break;
                case 6: qTableF = chromaLengthsB; break;
                case 7: qTableF = lumaLengthsB; break;
            }
        }

        dequantizeBlock(qTableF, this.lumaPrecisionCopy, qTable);

        for (int i = 0; i <= 63; ++i) {
            qArr[i] = qTable[zigzagOrder[i]];
        }

        pos = 0;

        for (int row = 0; row <= 7; ++row) {
            for (int col = 0; col <= 7; ++col) {
                qArr[pos] *= weights[row] * weights[col];
                ++pos;
            }
        }

        // blockFloats[2] and [3] are built the same way but from quantSelectB and chromaPrecision.
        // Macroblocks with header code 0 or 2 use them, while codes 1 and 3 use [0] and [1].
        qArr = this.blockFloats[2];
        weights = new float[]{1.0F, 1.3870399F, 1.306563F, 1.1758755F, 1.0F, 0.78569496F, 0.5411961F, 0.27589938F};
        qTable = new int[64];
        qTableF = lumaLengthsH;

        switch (this.quantSelectB) {
            case 0: qTableF = lumaLengthsH; break;
            case 1: qTableF = lumaLengthsG; break;
            case 2: qTableF = lumaLengthsF; break;
            case 3: qTableF = lumaLengthsE; break;
            case 4: qTableF = lumaLengthsC; break;
            case 5: qTableF = chromaLengthsC; break;
            case 6: qTableF = chromaLengthsA; break;
            case 7: qTableF = lumaLengthsA; break;
        }

        dequantizeBlock(qTableF, this.chromaPrecision, qTable);

        for (int i = 0; i <= 63; ++i) {
            qArr[i] = qTable[zigzagOrder[i]];
        }

        pos = 0;

        for (int row = 0; row <= 7; ++row) {
            for (int col = 0; col <= 7; ++col) {
                qArr[pos] *= weights[row] * weights[col];
                ++pos;
            }
        }

        qArr = this.blockFloats[3];
        weights = new float[]{1.0F, 1.3870399F, 1.306563F, 1.1758755F, 1.0F, 0.78569496F, 0.5411961F, 0.27589938F};
        qTable = new int[64];
        qTableF = lumaLengthsH;

        if (this.quantFlag == 1) {
            switch (this.quantSelectB) {
                case 0: qTableF = lumaLengthsH; break;
                case 1: qTableF = lumaLengthsG; break;
                case 2: qTableF = lumaLengthsF; break;
                case 3: qTableF = lumaLengthsE; break;
                case 4: qTableF = lumaLengthsC; break;
                case 5: qTableF = chromaLengthsC; break;
                case 6: qTableF = chromaLengthsA; break;
                case 7: qTableF = lumaLengthsA; break;
            }
        } else {
            switch (this.quantSelectB) {
                case 0: qTableF = chromaLengthsH; break;
                case 1: qTableF = chromaLengthsG; break;
                case 2: qTableF = chromaLengthsF; break;
                case 3: qTableF = chromaLengthsE; break;
                case 4: qTableF = lumaLengthsD; break;
                case 5: qTableF = chromaLengthsD; break;
                case 6: qTableF = chromaLengthsB; break;
                case 7: qTableF = lumaLengthsB; break;
            }
        }

        dequantizeBlock(qTableF, this.chromaPrecisionCopy, qTable);

        for (int i = 0; i <= 63; ++i) {
            qArr[i] = qTable[zigzagOrder[i]];
        }

        pos = 0;

        for (int row = 0; row <= 7; ++row) {
            for (int col = 0; col <= 7; ++col) {
                qArr[pos] *= weights[row] * weights[col];
                ++pos;
            }
        }

        // The bit stream starts right after the 8 header bytes. Loading two words fills the
        // window, and bitsAvailable = 32 marks bitBufferNext as fully valid.
        this.bitBuffer = this.readWordLe();
        this.bitBufferNext = this.readWordLe();
        this.mbY = 0;
        this.mbX = 0;
        this.bitsAvailable = 32;
        this.dcPredCr = 0;
        this.dcPredCb = 0;
        this.dcPredY = 0;
        this.blockCounter = 0;

        while (this.blockCounter < blockCount) {
            // Because byteAt supplies zeros, decoding may read a little past the data. This check
            // stops once more than 16 bytes past the end have been consumed.
            if (this.dataPos > this.dataBytes.length + 16) {
                return 1;
            }

            // The top two bits of each macroblock header select its form. 1: next position, tables
            // 0/1. 3: explicit position, tables 0/1. 0: next position, tables 2/3. 2: explicit
            // position, tables 2/3.
            int mode2 = this.bitBuffer >>> 30 & 3;

            if (mode2 == 1) {
                if (this.mbX >= blocksWide) {
                    return 1;
                }

                if (this.mbY >= blocksHigh) {
                    return 1;
                }

                this.advanceBits(2);
                this.decodeMacroblock(this.mbX, this.mbY, raster, 0);
                this.advanceBlockPos();
            } else if (mode2 == 3) {
                // The explicit position is carried in bits 29–23 (mbX) and 22–16 (mbY), each 7
                // bits. Together with the 2-bit code these make the 16 bits consumed, and they
                // limit positions to 0–127.
                this.mbX = (this.bitBuffer & 0x3f800000) >>> 23;
                this.mbY = (this.bitBuffer & 0x7f0000) >>> 16;

                if (this.mbX >= blocksWide) {
                    return 1;
                }

                if (this.mbY >= blocksHigh) {
                    return 1;
                }

                this.advanceBits(16);
                this.decodeMacroblock(this.mbX, this.mbY, raster, 0);
                this.advanceBlockPos();
            } else if (mode2 == 0) {
                if (this.mbX >= blocksWide) {
                    return 1;
                }

                if (this.mbY >= blocksHigh) {
                    return 1;
                }

                this.advanceBits(2);
                this.decodeMacroblock(this.mbX, this.mbY, raster, 2);
                this.advanceBlockPos();
            } else {
                if ((this.bitBuffer >>> 30 & 3) != 2) {
                    break;
                }

                this.mbX = (this.bitBuffer & 0x3f800000) >>> 23;
                this.mbY = (this.bitBuffer & 0x7f0000) >>> 16;

                if (this.mbX >= blocksWide) {
                    return 1;
                }

                if (this.mbY >= blocksHigh) {
                    return 1;
                }

                this.advanceBits(16);
                this.decodeMacroblock(this.mbX, this.mbY, raster, 2);
                this.advanceBlockPos();
            }

            // position of the block just decoded (before advanceBlockPos)
            int doneX = this.mbX - 1;
            int doneY = this.mbY;
            if (doneX < 0) {
                doneX = (this.imageWidth >> 4) - 1;
                doneY = doneY > 0 ? doneY - 1 : (this.imageHeight >> 4) - 1;
            }

            // The region is tracked in macroblock units: x and y are minimums, while width and
            // height are the span from the minimum to the maximum. For example, blocks at (3,1),
            // (1,2) and (5,2) give x = 1, width = 4, y = 1 and height = 1.
            if (doneX <= regionOut.x) {
                if (this.blockCounter > 1) {
                    regionOut.width += regionOut.x - doneX;
                }
                regionOut.x = doneX;
            } else if (doneX - regionOut.x > regionOut.width) {
                regionOut.width = doneX - regionOut.x;
            }

            if (doneY <= regionOut.y) {
                if (this.blockCounter > 1) {
                    regionOut.height += regionOut.y - doneY;
                }
                regionOut.y = doneY;
            } else if (doneY - regionOut.y > regionOut.height) {
                regionOut.height = doneY - regionOut.y;
            }
        }

        // Converts to pixels, treating the spans as inclusive. The example above becomes x = 16, y
        // = 16, width 80 and height 32.
        regionOut.x <<= 4;
        regionOut.y <<= 4;
        regionOut.width = 16 * (regionOut.width + 1);
        regionOut.height = 16 * (regionOut.height + 1);

        // The sizes are capped at the frame's unpadded width and height, not at the remaining
        // space after x or y.
        if (regionOut.width > width) {
            regionOut.width = width;
        }

        if (regionOut.height > height) {
            regionOut.height = height;
        }

        return blockCount;
    }

    /**
     * Allocates the four per-coefficient multiplier tables that decodeImage fills and inverseDct
     * reads.
     */
    private void allocateBlockBuffers() {
        for (int i = 0; i <= 3; ++i) {
            this.blockFloats[i] = new float[64];
        }
    }

    /**
     * Table layout by index: 0–255 → 0, 256–511 → 0–255, 512–895 → 255, 896–1279 → 0, and
     * 1280–1407 → 0–127. Both inverseDct (through 384 + v) and clampValue (through x + 256) read
     * it.
     */
    private void initClampTable() {
        this.clampTable = new int[1408];

        for (int i = 0; i < 256; ++i) {
            this.clampTable[i] = 0;
        }

        for (int i = 0; i < 256; ++i) {
            this.clampTable[i + 256] = i;
        }

        for (int i = 256; i < 640; ++i) {
            this.clampTable[i + 256] = 255;
        }

        for (int i = 0; i < 384; ++i) {
            this.clampTable[i + 896] = 0;
        }

        for (int i = 0; i < 128; ++i) {
            this.clampTable[i + 256 + 1024] = i;
        }
    }

    /**
     * Limits x to the range −256 to 1151 and then looks up clampTable[x + 256]. For example, −20
     * gives 0, 100 gives 100 and 300 gives 255.
     */
    private int clampValue(int x) {
        if (x < -256) {
            x = -256;
        } else if (x > this.clampTable.length - 257) {
            x = this.clampTable.length - 257;
        }
        return this.clampTable[x + 256];
    }

    /**
     * The order of decoding matters: the stream carries four luma blocks, then Cb, then Cr, and
     * each must go through inverseDct before the next decode overwrites coeffBuffer. Luma blocks
     * use blockFloats[mode] and chroma blocks use blockFloats[mode + 1]. The macroblock is then
     * written as RGB at (blockX·16, blockY·16).
     */
    private int decodeMacroblock(int blockX, int blockY, WritableRaster raster, int mode) {
        this.dcPredY = this.decodeCoefficients(0, 0, this.dcPredY);
        this.inverseDct(this.coeffBuffer, 0, mode);
        this.dcPredY = this.decodeCoefficients(0, 0, this.dcPredY);
        this.inverseDct(this.coeffBuffer, 64, mode);
        this.dcPredY = this.decodeCoefficients(0, 0, this.dcPredY);
        this.inverseDct(this.coeffBuffer, 128, mode);
        this.dcPredY = this.decodeCoefficients(0, 0, this.dcPredY);
        this.inverseDct(this.coeffBuffer, 192, mode);
        this.dcPredCb = this.decodeCoefficients(this.lumaStride, this.lumaMode, this.dcPredCb);
        this.inverseDct(this.coeffBuffer, 256, mode + 1);
        this.dcPredCr = this.decodeCoefficients(this.chromaStride, this.chromaMode, this.dcPredCr);
        this.inverseDct(this.coeffBuffer, 320, mode + 1);

        // convert the four luma blocks and the subsampled chroma blocks to RGB pixels
        int[] source = this.pixelBuffer;
        WritableRaster imgRaster = raster;
        // These are per-block read cursors into pixelBuffer. Each 8×8 luma block is visited row by
        // row in pixel order, so incrementing its cursor by one per pixel walks its 64 samples in
        // sequence.
        int[] offset = new int[]{0, 64, 128, 192};
        int i, j;
        short r, g, bl;

        DataBuffer dataBuffer = imgRaster.getDataBuffer();
        int stride = imgRaster.getWidth();
        // The code assumes one DataBuffer element per pixel, with rows getWidth() elements long.
        int outputOffset = (blockY << 4) * stride + (blockX << 4);

        for (j = 0; j < 16; ++j) {
            for (i = 0; i < 16; ++i) {
                // The luma block is 0 for top-left, 1 top-right, 2 bottom-left and 3 bottom-right.
                // Each chroma sample covers a 2×2 pixel area. For example, pixel (i = 5, j = 3)
                // takes luma from block 0 and chroma from index 1·8 + 2 = 10.
                int luma = source[offset[(i >> 3) + ((j >> 3 << 1))]++];
                int cb = source[(j >> 1 << 3) + (i >> 1) + 256];
                int cr = source[(j >> 1 << 3) + (i >> 1) + 320];
                int y = this.colorTables.gammaTable[luma];

                if (this.skipCb || this.skipCr) {
                    g = bl = (short)y;
                    r = bl;
                } else {
                    bl = (short)(y + this.colorTables.bTable[cb]);
                    g = (short)(y + (this.colorTables.gTableU[cb] + this.colorTables.gTableV[cr] >> 16));
                    r = (short)(y + this.colorTables.rTable[cr]);
                }

                if (bl < -256) {
                    bl = -256;
                }

                // Each channel is clamped through clampValue and packed as red in bits 16–23,
                // green in 8–15 and blue in 0–7.
                dataBuffer.setElem(outputOffset + i, (this.clampValue(r) << 16) + (this.clampValue(g) << 8) + this.clampValue(bl));
            }

            outputOffset += stride;
        }

        // The rectangle is in pixel coordinates, matching the area just written.
        if (this.collectRects) {
            this.changedRects.add(new Rectangle(blockX << 4, blockY << 4, 16, 16));
        }

        return 1;
    }
}
