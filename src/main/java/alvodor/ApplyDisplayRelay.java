package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplyDisplayRelay implements ActionListener {
    private SettingsDialog owner;
    
    ApplyDisplayRelay(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        owner.applyDisplayActionPerformed(event);
    }
}
