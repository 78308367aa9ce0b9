package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UpgradeFirmwareRelay implements ActionListener {
    private SettingsDialog owner;
    
    UpgradeFirmwareRelay(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        SettingsDialog.upgradeFirmware(owner, event);
    }
}
