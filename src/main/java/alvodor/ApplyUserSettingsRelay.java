package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplyUserSettingsRelay implements ActionListener {
    private SettingsDialog owner;
    
    ApplyUserSettingsRelay(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        SettingsDialog.applyUserSettings(owner, event);
    }
}
