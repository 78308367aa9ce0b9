package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelay9200 implements ActionListener {
    private SettingsDialog owner;
    
    ActionRelay9200(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        SettingsDialog.browseFirmware(owner, event);
    }
}
