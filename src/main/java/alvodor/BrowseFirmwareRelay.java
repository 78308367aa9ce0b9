package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BrowseFirmwareRelay implements ActionListener {
    private SettingsDialog owner;
    
    BrowseFirmwareRelay(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        SettingsDialog.browseFirmware(owner, event);
    }
}
