/*
 * Passes every mouse move to the static VirtualKeyboard.handleMouseMove, together with the
 * keyboard this handler was built for.
 */
package alvodor;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

final class MouseMotionHandler extends MouseMotionAdapter
{
    private VirtualKeyboard keyboard;
    
    MouseMotionHandler(final VirtualKeyboard keyboard) {
        this.keyboard = keyboard;
    }
    
    @Override
    public final void mouseMoved(final MouseEvent mouseEvent) {
        VirtualKeyboard.handleMouseMove(this.keyboard, mouseEvent);
    }
}
