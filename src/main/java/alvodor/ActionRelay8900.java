package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelay8900 implements ActionListener {
    private SettingsDialog owner;
    
    ActionRelay8900(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        SettingsDialog.dstBoxClicked(owner, event);
    }
}
