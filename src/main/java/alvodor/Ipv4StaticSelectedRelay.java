package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class Ipv4StaticSelectedRelay implements ActionListener {
    private SettingsDialog owner;
    
    Ipv4StaticSelectedRelay(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        SettingsDialog.onIpv4StaticSelected(owner, event);
    }
}
