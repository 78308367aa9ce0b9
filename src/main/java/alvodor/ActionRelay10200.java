package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelay10200 implements ActionListener {
    private SettingsDialog owner;
    
    ActionRelay10200(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        SettingsDialog.refreshButtonClicked(owner, event);
    }
}
