package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class Ipv4ManualDnsSelectedRelay implements ActionListener {
    private SettingsDialog owner;
    
    Ipv4ManualDnsSelectedRelay(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        SettingsDialog.onIpv4ManualDnsSelected(owner, event);
    }
}
