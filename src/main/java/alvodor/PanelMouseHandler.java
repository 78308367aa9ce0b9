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
        mouseEvent.consume();
        ClientFrame.getInstance().restoreFocus();
    }
    
    @Override
    public final void mousePressed(final MouseEvent mouseEvent) {
        this.keyboard.handleMouseButton(mouseEvent, true);
        ClientFrame.getInstance().restoreFocus();
    }
    
    @Override
    public final void mouseExited(final MouseEvent mouseEvent) {
        this.keyboard.handleMouseExit(mouseEvent);
    }
    
    @Override
    public final void mouseReleased(final MouseEvent mouseEvent) {
        this.keyboard.handleMouseButton(mouseEvent, false);
        ClientFrame.getInstance().restoreFocus();
    }
}
