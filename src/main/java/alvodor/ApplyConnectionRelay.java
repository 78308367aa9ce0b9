package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplyConnectionRelay implements ActionListener {
    private SettingsDialog owner;
    
    ApplyConnectionRelay(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        owner.applyConnectionActionPerformed(event);
    }
}
