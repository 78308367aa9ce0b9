/*
 * A serializable rectangle with a private offset pair; the copy constructor copies all six fields
 * into a new, separate box.
 */
package alvodor;

import java.io.Serializable;

final class LayoutBox implements Serializable
{
    private int offsetX;
    private int offsetY;
    int left;
    int top;
    int width;
    int height;
    
    public LayoutBox() {
    }
    
    public LayoutBox(final LayoutBox layoutBox) {
        this.left = layoutBox.left;
        this.top = layoutBox.top;
        this.width = layoutBox.width;
        this.height = layoutBox.height;
        this.offsetX = layoutBox.offsetX;
        this.offsetY = layoutBox.offsetY;
    }
}
