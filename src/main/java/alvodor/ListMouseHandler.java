/*
 * Routes clicks, enters and exits on the attached component to three static SettingsDialog
 * handlers, passing the owning dialog. TableMouseHandler uses the same enter and exit handlers.
 */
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
        SettingsDialog.rightLinkClicked(owner, e);
    }

    @Override
    public final void mouseEntered(MouseEvent e) {
        SettingsDialog.rightLinkEntered(owner, e);
    }

    @Override
    public final void mouseExited(MouseEvent e) {
        SettingsDialog.rightLinkExited(owner, e);
    }
}
