package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelay9800 implements ActionListener {
    private SettingsDialog owner;
    
    ActionRelay9800(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        SettingsDialog.restoreConfig(owner, event);
    }
}
