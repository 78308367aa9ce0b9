package alvodor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class TreeMouseHandler extends MouseAdapter {
    private SettingsDialog owner;

    TreeMouseHandler(SettingsDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        owner.handleTreeClick(e);
    }

    @Override
    public final void mouseEntered(MouseEvent e) {
        owner.handleTreeEnter(e);
    }

    @Override
    public final void mouseExited(MouseEvent e) {
        owner.handleTreeExit(e);
    }
}
