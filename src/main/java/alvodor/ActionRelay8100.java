package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelay8100 implements ActionListener {
    private SettingsDialog owner;
    
    ActionRelay8100(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        SettingsDialog.disableAllBoxClicked(owner, event);
    }
}
