package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelay10100 implements ActionListener {
    private SettingsDialog owner;
    
    ActionRelay10100(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        SettingsDialog.changePassword(owner, event);
    }
}
