package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelay8000 implements ActionListener {
    private SettingsDialog owner;
    
    ActionRelay8000(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        SettingsDialog.resetUserForm(owner, event);
    }
}
