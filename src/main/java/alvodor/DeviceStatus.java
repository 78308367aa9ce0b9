package alvodor;

public final class DeviceStatus {
    byte mediaAccess;
    byte language;
    byte grayDisabled;
    byte mediaMounted;
    byte shareMode;
    byte shareArgument;
    private boolean parsed = false;

    final void parseBytes(byte[] data, int offset) {
        mediaAccess = data[offset + 2];
        language = data[offset + 3];
        grayDisabled = data[offset + 4];
        mediaMounted = data[offset + 5];
        shareMode = data[offset + 6];
        shareArgument = data[offset + 7];
        parsed = true;
    }

    final boolean isParsed() {
        return parsed;
    }
}
