package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelay9300 implements ActionListener {
    private SettingsDialog owner;
    
    ActionRelay9300(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        SettingsDialog.upgradeFirmware(owner, event);
    }
}
