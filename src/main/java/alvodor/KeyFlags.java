/*
 * Wraps a single private int that the constructor sets to zero.
 */
package alvodor;

public final class KeyFlags
{
    private int value;
    
    public KeyFlags() {
        this.value = 0;
    }
}
