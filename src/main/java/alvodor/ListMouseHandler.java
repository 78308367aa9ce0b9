package alvodor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ListMouseHandler extends MouseAdapter {
    private SettingsDialog owner;

    ListMouseHandler(SettingsDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        owner.handleListClick(e);
    }

    @Override
    public final void mouseEntered(MouseEvent e) {
        owner.handleMouseEnter(e);
    }

    @Override
    public final void mouseExited(MouseEvent e) {
        owner.handleMouseExit(e);
    }
}
