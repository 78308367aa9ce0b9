/*
 * Routes clicks, enters and exits on the attached component to the left-link handlers of
 * SettingsDialog, passing along the dialog given at construction.
 */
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
        SettingsDialog.leftLinkClicked(owner, e);
    }

    @Override
    public final void mouseEntered(MouseEvent e) {
        SettingsDialog.leftLinkEntered(owner, e);
    }

    @Override
    public final void mouseExited(MouseEvent e) {
        SettingsDialog.leftLinkExited(owner, e);
    }
}
