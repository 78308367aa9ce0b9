/*
 * Holds one slot of a virtual keyboard: its rectangle, key code, char, flag, a kind that callers
 * set to a KeyEvent key-location constant, and the JLabel that draws it.
 */
package alvodor;

import java.awt.Rectangle;

import javax.swing.JLabel;

public final class KeyButton
{
    public int keyCode;
    char keyChar;
    int flag;
    int kind;
    JLabel label;
    Rectangle bounds;
    
    public KeyButton() {
        this.label = new JLabel();
    }
    
    /**
     * Copies the stored bounds onto the label on every call, so bounds must be set first; when
     * several buttons share one label, the last caller's bounds win.
     */
    public final JLabel getLabel() {
        this.label.setBounds(this.bounds);
        return this.label;
    }
    
    public final void setBounds(final int left, final int top, final int width, final int height) {
        this.bounds = new Rectangle(left, top, width, height);
    }
    
    /**
     * Replaces every field at once, including the label reference, which ModeChangeListener shares
     * across many buttons.
     */
    public final void configure(final int x, final int y, final int width, final int height, final int keyCode, final char keyChar, final int kind, final int flag, final JLabel label) {
        this.bounds = new Rectangle(x, y, width, height);
        this.keyCode = keyCode;
        this.keyChar = keyChar;
        this.flag = flag;
        this.kind = kind;
        this.label = label;
    }
}
