package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelay1000 implements ActionListener {
    private SettingsDialog owner;
    
    ActionRelay1000(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        SettingsDialog.onIpv4StaticSelected(owner, event);
    }
}
