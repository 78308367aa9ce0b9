package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelay6800 implements ActionListener {
    private SettingsDialog owner;
    
    ActionRelay6800(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        owner.timeSyncActionPerformed(event);
    }
}
