package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelay8400 implements ActionListener {
    private SettingsDialog owner;
    
    ActionRelay8400(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        SettingsDialog.extraOptionBoxClicked(owner, event);
    }
}
