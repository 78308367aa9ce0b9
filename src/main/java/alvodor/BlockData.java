/*
 * Plain holder of a byte array with an offset and a length; it has no behavior.
 */
package alvodor;

public final class BlockData {
    byte[] data;
    int offset;
    int length;
}
