package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelay1200 implements ActionListener {
    private SettingsDialog owner;
    
    ActionRelay1200(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        SettingsDialog.onIpv4ManualDnsSelected(owner, event);
    }
}
