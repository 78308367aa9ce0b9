package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class Ipv4DhcpSelectedRelay implements ActionListener {
    private SettingsDialog owner;
    
    Ipv4DhcpSelectedRelay(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        SettingsDialog.onIpv4DhcpSelected(owner, event);
    }
}
