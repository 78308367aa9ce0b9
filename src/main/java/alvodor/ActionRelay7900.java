package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelay7900 implements ActionListener {
    private SettingsDialog owner;
    
    ActionRelay7900(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        owner.userPresetActionPerformed(event);
    }
}
