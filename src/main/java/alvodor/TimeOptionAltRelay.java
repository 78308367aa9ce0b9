package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TimeOptionAltRelay implements ActionListener {
    private SettingsDialog owner;
    
    TimeOptionAltRelay(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        owner.timeOptionAltActionPerformed(event);
    }
}
