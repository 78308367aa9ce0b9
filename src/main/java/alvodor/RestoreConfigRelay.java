package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RestoreConfigRelay implements ActionListener {
    private SettingsDialog owner;
    
    RestoreConfigRelay(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        SettingsDialog.restoreConfig(owner, event);
    }
}
