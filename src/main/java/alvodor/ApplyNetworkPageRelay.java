package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplyNetworkPageRelay implements ActionListener {
    private SettingsDialog owner;
    
    ApplyNetworkPageRelay(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        SettingsDialog.onApplyNetworkPage(owner, event);
    }
}
