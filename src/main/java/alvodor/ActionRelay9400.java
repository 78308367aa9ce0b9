package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelay9400 implements ActionListener {
    private SettingsDialog owner;
    
    ActionRelay9400(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        SettingsDialog.backupConfig(owner, event);
    }
}
