/*
 * Plain data holder for a kind, a text, a count and a cancelled flag that starts false.
 */
package alvodor;

public final class FileEntry {
    int kind;
    String text;
    int count;
    boolean cancelled = false;
}
