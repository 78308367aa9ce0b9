/*
 * Holds the boot-sector fields that describe a FAT volume, along with a pair of tables that map a
 * volume's sector count to a size code.
 */
package alvodor;

public final class FatParameters {
    int  fatType;
    byte sectorsPerCluster;
    byte numberOfFats;
    int  bytesPerSector;
    int  reservedSectors;
    int  hiddenSectors;
    int  totalSectors16;
    int  sectorsPerFat;
    int  totalSectors32;
    int  rootEntryCount;
    int  fatSize;
    byte[] volumeLabel = new byte[11];
    byte[] oemName = new byte[8];
    byte[] fileSystemType = new byte[8];
    String fat16Label = "FAT16   ";
    String fat32Label = "FAT32   ";
    byte mediaDescriptor;
    int  rootDirSectors;
    int  dataSectors;
    int  clusterCount;
    byte drive;
    byte reserved;
    byte bootSignature;
    int  volumeId;
    byte[] fileSystemLabel = new byte[3];

    /**
     * The two arrays are parallel: the code at each index belongs to the limit at the same index,
     * and -1 marks the final slot.
     */
    private int[] clusterLimits = {8400, 32680, 262144, 524288, 1048576, 2097152, 4194304, -1};
    private byte[] clusterShifts = {0, 2, 4, 8, 16, 32, 64, 0};

    FatParameters() {
        // Starts as type 4, which entrySize maps to 0.
        fatType = 4;
    }

    public final int entrySize() {
        // Type 2 gives 2-byte entries and type 3 gives 4-byte entries. Any other value, including
        // the initial 4, gives 0.
        if (fatType == 2) {
            return 2;
        } else if (fatType == 3) {
            return 4;
        }
        return 0;
    }

    // Returns the code of the first limit that is not below the sector count; -1 ends the table.
    public final byte findSizeCode(long totalBytes, int bytesPerSector) {
        int tmpVal = 0;
        int index;
        int clusterCount;

        // Despite its name, this holds the sector count. Example: 10,000,000 bytes / 512 = 19531,
        // which passes 8400 and stops at 32680, returning 2. A count above 4194304 reaches the -1
        // slot and returns 0.
        clusterCount = (int)(totalBytes / bytesPerSector);
        for (index = 0; (tmpVal = clusterLimits[index]) < clusterCount && tmpVal != -1; index++)
            ;
        return clusterShifts[index];
    }
}
