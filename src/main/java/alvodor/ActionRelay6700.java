package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelay6700 implements ActionListener {
    private SettingsDialog owner;
    
    ActionRelay6700(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        owner.timeZoneActionPerformed(event);
    }
}
