package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelay7200 implements ActionListener {
    private SettingsDialog owner;
    
    ActionRelay7200(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        owner.applyDisplayActionPerformed(event);
    }
}
