package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FullRestoreSelectedRelay implements ActionListener {
    private SettingsDialog owner;
    
    FullRestoreSelectedRelay(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        SettingsDialog.fullRestoreSelected(owner, event);
    }
}
