/*
 * Forwards mouse presses, releases and exits to VirtualKeyboard's static handlers, passing true
 * for a press and false for a release.
 */
package alvodor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PanelMouseHandler extends MouseAdapter
{
    private VirtualKeyboard keyboard;
    
    PanelMouseHandler(final VirtualKeyboard keyboard) {
        this.keyboard = keyboard;
    }
    
    @Override
    public final void mouseEntered(final MouseEvent mouseEvent) {
        // Entering consumes the event and only calls ClientFrame.restoreFocus; exiting does not
        // restore focus.
        mouseEvent.consume();
        ClientFrame.getInstance().restoreFocus();
    }
    
    @Override
    public final void mousePressed(final MouseEvent mouseEvent) {
        // Focus is restored after the button is handled, on both press and release.
        VirtualKeyboard.handleMouseButton(this.keyboard, mouseEvent, true);
        ClientFrame.getInstance().restoreFocus();
    }
    
    @Override
    public final void mouseExited(final MouseEvent mouseEvent) {
        VirtualKeyboard.handleMouseExit(this.keyboard, mouseEvent);
    }
    
    @Override
    public final void mouseReleased(final MouseEvent mouseEvent) {
        VirtualKeyboard.handleMouseButton(this.keyboard, mouseEvent, false);
        ClientFrame.getInstance().restoreFocus();
    }
}
