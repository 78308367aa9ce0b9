package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelay10000 implements ActionListener {
    private SettingsDialog owner;
    
    ActionRelay10000(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        SettingsDialog.applyUserSettings(owner, event);
    }
}
