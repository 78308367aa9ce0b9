package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearCacheRelay implements ActionListener {
    private SettingsDialog owner;

    ClearCacheRelay(SettingsDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        SettingsDialog.clearCacheClicked(owner, e);
    }
}
