package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelay9900 implements ActionListener {
    private SettingsDialog owner;
    
    ActionRelay9900(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        SettingsDialog.browseRestoreFile(owner, event);
    }
}
