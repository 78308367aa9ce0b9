package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ModeOptionRelay implements ActionListener {
    private SettingsDialog owner;
    
    ModeOptionRelay(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        owner.modeOptionActionPerformed(event);
    }
}
