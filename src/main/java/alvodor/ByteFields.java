package alvodor;

public final class ByteFields {
    byte slot2;
    byte slot3;
    byte slot4;
    byte slot5;
    byte slot6;
    byte slot7;
    private boolean parsed = false;

    final void parseBytes(byte[] data, int offset) {
        slot2 = data[offset + 2];
        slot3 = data[offset + 3];
        slot4 = data[offset + 4];
        slot5 = data[offset + 5];
        slot6 = data[offset + 6];
        slot7 = data[offset + 7];
        parsed = true;
    }

    final boolean isParsed() {
        return parsed;
    }
}
