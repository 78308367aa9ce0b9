package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelay800 implements ActionListener {
    private SettingsDialog owner;
    
    ActionRelay800(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        SettingsDialog.onApplyNetworkPage(owner, event);
    }
}
