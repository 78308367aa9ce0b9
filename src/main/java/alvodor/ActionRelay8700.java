package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelay8700 implements ActionListener {
    private SettingsDialog owner;
    
    ActionRelay8700(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        SettingsDialog.secondaryBoxClicked(owner, event);
    }
}
