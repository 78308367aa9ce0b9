package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplyGeneralRelay implements ActionListener {
    private SettingsDialog owner;
    
    ApplyGeneralRelay(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        owner.applyGeneralActionPerformed(event);
    }
}
