package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelay8200 implements ActionListener {
    private SettingsDialog owner;
    
    ActionRelay8200(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        SettingsDialog.defaultsBoxClicked(owner, event);
    }
}
