package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class Ipv4AutoDnsSelectedRelay implements ActionListener {
    private SettingsDialog owner;
    
    Ipv4AutoDnsSelectedRelay(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        SettingsDialog.onIpv4AutoDnsSelected(owner, event);
    }
}
