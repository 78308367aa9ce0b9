/*
 * The constructor fills five 256-entry int lookup tables once. The chroma tables map each byte
 * index i to the signed offset c = i - 128 scaled by a 16.16 fixed-point factor from toFixed; red
 * and blue are rounded and shifted back to whole numbers. The gamma table is filled twice, and the
 * second pass leaves it as an identity map.
 */
package alvodor;

/**
 * 
 * Cette classe fournit les tables de decodage de YUV vers RGB.
 */
public final class YuvTables {

    int[] rTable;
    int[] bTable;
    int[] gTableV;
    int[] gTableU;
    int[] gammaTable;

    /**
     * Constructor
     */
    public YuvTables() {
        this.rTable = new int[256];
        this.bTable = new int[256];
        this.gTableV = new int[256];
        this.gTableU = new int[256];
        this.gammaTable = new int[256];
        this.initTables();
    }
    
    // Converts to 16.16 fixed point; the second argument is not used
    private static int toFixed(double a, int fix)
    {
        return (int)(a*(double)(1<<16)+0.5);
    }
    
    /**
     * Initialise les tables.
     */
    private void initTables() {
        int i = 0;
        int c = -128;
        int j = 0;

        // Initialisation de rTable, bTable, gTableV, gTableU 
        for (i = 0, c = -128; i < 256; i++, c++) {
            // Here c runs from -128 to 127. toFixed(1.597656) is 104704, so at i = 0 the entry is
            // (104704 * -128 + 32768) >> 16 = -204, and at i = 255 it is 203.
            this.rTable[i] = (YuvTables.toFixed(1.597656d,  65536) * c
                    + 32768) >> 16;
            this.bTable[i] = (YuvTables.toFixed(2.015625d,  65536) * c
                    + 32768) >> 16;
            // The green terms stay in 16.16 form without the shift, and only gTableU adds the
            // 32768 rounding half. For example, at i = 0 gTableV is 53248 * 128 = 6815744.
            this.gTableV[i] = - (YuvTables.toFixed(0.8125d,     65536) * c);
            this.gTableU[i] = - (YuvTables.toFixed(0.390625d,   65536) * c)
                   + 32768;
        }
        
        // Initialisation de gammaTable
        for (i = 0, c = -16; i < 256; i++, c++) {

            this.gammaTable[i] = (YuvTables.toFixed(1.164d, 65536) * c
                    + 32768) >> 16;

        }

        // Initialisation de gammatable v2
        for (j = 0; j < 256/2; j++) {
            // With exponent 1 both loops compute exactly j, as 128 * j / 128 and as 128 + (j -
            // 128). So every entry from the previous pass is replaced by its own index, and the
            // 255 cap never applies.
            this.gammaTable[j] = (int) (128 * Math.pow((double) j / ((double) 128),
                    (double) 1));
            if (this.gammaTable[j] > 255) {
                this.gammaTable[j] = 255;
            }
        }

        for (j = 128; j < 256; j++) {
            this.gammaTable[j] = (int) (128 + 128 * Math.pow(((double) j - ((double) 128))
                    / ((double) 128), (double) 1));
            if (this.gammaTable[j] > 255) {
                this.gammaTable[j] = 255;
            }

        }
    }
}
