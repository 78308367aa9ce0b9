package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelay6400 implements ActionListener {
    private SettingsDialog owner;
    
    ActionRelay6400(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        owner.applyGeneralActionPerformed(event);
    }
}
