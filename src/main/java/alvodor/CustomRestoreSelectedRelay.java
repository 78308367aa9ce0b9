package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CustomRestoreSelectedRelay implements ActionListener {
    private SettingsDialog owner;
    
    CustomRestoreSelectedRelay(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        SettingsDialog.customRestoreSelected(owner, event);
    }
}
