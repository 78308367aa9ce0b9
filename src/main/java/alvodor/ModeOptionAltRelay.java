package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ModeOptionAltRelay implements ActionListener {
    private SettingsDialog owner;
    
    ModeOptionAltRelay(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        owner.modeOptionAltActionPerformed(event);
    }
}
