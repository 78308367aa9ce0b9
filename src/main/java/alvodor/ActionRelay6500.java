package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelay6500 implements ActionListener {
    private SettingsDialog owner;
    
    ActionRelay6500(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        owner.timeOptionActionPerformed(event);
    }
}
