package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelay8500 implements ActionListener {
    private SettingsDialog owner;
    
    ActionRelay8500(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        SettingsDialog.compressCheckClicked(owner, event);
    }
}
