package alvodor;

final class CommandEntry {

    byte[] data;

    int flags;

    int position;

    int keySum;

    final void reset() {
        position = 0;
        keySum = 0;
    }
}
