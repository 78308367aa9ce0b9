package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PartialRestoreSelectedRelay implements ActionListener {
    private SettingsDialog owner;
    
    PartialRestoreSelectedRelay(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        SettingsDialog.partialRestoreSelected(owner, event);
    }
}
