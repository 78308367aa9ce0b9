package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelay8300 implements ActionListener {
    private SettingsDialog owner;
    
    ActionRelay8300(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        SettingsDialog.activeFlagClicked(owner, event);
    }
}
