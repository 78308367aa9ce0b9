package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelay8600 implements ActionListener {
    private SettingsDialog owner;
    
    ActionRelay8600(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        SettingsDialog.activeCheckClicked(owner, event);
    }
}
