package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelay1100 implements ActionListener {
    private SettingsDialog owner;
    
    ActionRelay1100(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        SettingsDialog.onIpv4AutoDnsSelected(owner, event);
    }
}
