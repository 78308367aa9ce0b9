package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelay7100 implements ActionListener {
    private SettingsDialog owner;
    
    ActionRelay7100(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        owner.timeFieldActionPerformed(event);
    }
}
