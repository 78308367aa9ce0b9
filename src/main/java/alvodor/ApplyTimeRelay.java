package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplyTimeRelay implements ActionListener {
    private SettingsDialog owner;
    
    ApplyTimeRelay(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        owner.applyTimeActionPerformed(event);
    }
}
