package alvodor;

// Entry with a sequence number and fixed-size name, description and label fields
public final class UserAccount {
    private int sequence;

    // Fixed-size field buffers
    private byte[] nameBytes = new byte[128];
    private byte[] descriptionBytes = new byte[128];
    private byte[] labelBytes = new byte[128];
    private byte[] reservedBytes = new byte[128];

    private String name;
    private String label;
    private String description;

    /**
     * Reads entry data from byte array, returns the offset after the entry
     */
    public final int readFrom(byte[] src, int startIndex) {
        int currentPos = startIndex;

        // Read sequence (integer)
        sequence = SysUtil.readIntLE(src, currentPos);
        currentPos += 4;

        // Read name field
        System.arraycopy(src, currentPos, nameBytes, 0, 36);
        currentPos += 36;
        name = SysUtil.bytesToString(nameBytes, 0, 36);

        // Read description field
        System.arraycopy(src, currentPos, descriptionBytes, 0, 84);
        currentPos += 84;
        description = SysUtil.bytesToString(descriptionBytes, 0, 84);

        // Read label field
        System.arraycopy(src, currentPos, labelBytes, 0, 36);
        currentPos += 36;
        label = SysUtil.bytesToString(labelBytes, 0, 36);

        // Read reserved bytes
        System.arraycopy(src, currentPos, reservedBytes, 0, 36);
        currentPos += 36;

        return currentPos;
    }

    /**
     * Writes entry data to byte array, returns the offset after the entry
     */
    public final int writeTo(byte[] dest, int startIndex) {
        int currentPos = startIndex;

        // Write sequence
        SysUtil.writeIntLE(dest, currentPos, sequence);
        currentPos += 4;

        // Write name field
        byte[] nameData = name.getBytes();
        SysUtil.zeroFill(nameBytes, 0, nameBytes.length, 0);
        System.arraycopy(nameData, 0, nameBytes, 0, Math.min(nameData.length, nameBytes.length));
        System.arraycopy(nameBytes, 0, dest, currentPos, 36);
        currentPos += 36;

        // Write description field
        byte[] descData = description.getBytes();
        SysUtil.zeroFill(descriptionBytes, 0, descriptionBytes.length, 0);
        System.arraycopy(descData, 0, descriptionBytes, 0, Math.min(descData.length, descriptionBytes.length));
        System.arraycopy(descriptionBytes, 0, dest, currentPos, 84);
        currentPos += 84;

        // Write label field
        byte[] labelData = label.getBytes();
        SysUtil.zeroFill(labelBytes, 0, labelBytes.length, 0);
        System.arraycopy(labelData, 0, labelBytes, 0, Math.min(labelData.length, labelBytes.length));
        System.arraycopy(labelBytes, 0, dest, currentPos, 36);
        currentPos += 36;

        // Write reserved bytes
        System.arraycopy(reservedBytes, 0, dest, currentPos, 36);
        currentPos += 36;

        return currentPos;
    }

    final String getName() {
        return name;
    }

    final void setName(String newName) {
        name = newName;
    }

    public final int getSequence() {
        return sequence;
    }

    public final void setSequence(int newSequence) {
        sequence = newSequence;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String newDescription) {
        description = newDescription;
    }

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String newLabel) {
        label = newLabel;
    }

    @Override
    public final String toString() {
        return this.name;
    }

    /**
     * Classifies the given flags against feature-dependent masks
     * @param flags the flags to classify
     * @return 0 if all mask bits are set, 1 if the masked value matches the expected value, else 2
     */
    public static final int classifyFlags(int flags) {
        int check1Flags = 788735;
        if (!AppConfig.isFeatureEnabled(5)) {
            check1Flags = 788727;
        }

        if ((flags & check1Flags) == check1Flags) {
            return 0;
        }

        int check2Expected = 203;
        int check2Flags = 788735;
        if (!AppConfig.isFeatureEnabled(5)) {
            check2Flags = 788727;
            check2Expected = 195;
        }

        if ((flags & check2Flags) == check2Expected) {
            return 1;
        }

        return 2;
    }

    /**
     * Validates a password against requirements
     * @param password the password to validate
     * @param minLength minimum required length
     * @param requirements flags: 1 upper case, 2 lower case, 4 digit required
     * @return error message or null if valid
     */
    public static final String validatePassword(String password, int minLength, int requirements) {
        byte[] bytes = password.getBytes();

        // Check length
        if (bytes.length < minLength) {
            return "Password is too short, please try again.";
        }

        // Check for uppercase
        if ((requirements & 1) != 0) {
            boolean hasUpperCase = false;
            for (int i = 0; i < bytes.length; i++) {
                if (bytes[i] >= 'A' && bytes[i] <= 'Z') {
                    hasUpperCase = true;
                    break;
                }
            }

            if (!hasUpperCase) {
                return "Please make sure the Password contains at least one upper case.";
            }
        }

        // Check for lowercase
        if ((requirements & 2) != 0) {
            boolean hasLowerCase = false;
            for (int i = 0; i < bytes.length; i++) {
                if (bytes[i] >= 'a' && bytes[i] <= 'z') {
                    hasLowerCase = true;
                    break;
                }
            }

            if (!hasLowerCase) {
                return "Please make sure the Password contains at least one lower case.";
            }
        }

        // Check for numbers
        if ((requirements & 4) != 0) {
            boolean hasNumber = false;
            for (int i = 0; i < bytes.length; i++) {
                if (bytes[i] >= '0' && bytes[i] <= '9') {
                    hasNumber = true;
                    break;
                }
            }

            if (!hasNumber) {
                return "Please make sure the Password contains at least one number.";
            }
        }

        return null;
    }
}
