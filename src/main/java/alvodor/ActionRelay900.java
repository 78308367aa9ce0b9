package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelay900 implements ActionListener {
    private SettingsDialog owner;
    
    ActionRelay900(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        SettingsDialog.onIpv4DhcpSelected(owner, event);
    }
}
