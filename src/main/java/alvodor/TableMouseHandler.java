/*
 * Sends clicks to SettingsDialog.rightArrowClicked and reuses the same enter and exit handlers as
 * ListMouseHandler, passing the owning dialog each time.
 */
package alvodor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class TableMouseHandler extends MouseAdapter {
    private SettingsDialog owner;

    TableMouseHandler(SettingsDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        SettingsDialog.rightArrowClicked(owner, e);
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
