package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AdminPresetRelay implements ActionListener {
    private SettingsDialog owner;
    
    AdminPresetRelay(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        owner.adminPresetActionPerformed(event);
    }
}
