package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TimeFieldRelay implements ActionListener {
    private SettingsDialog owner;
    
    TimeFieldRelay(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        owner.timeFieldActionPerformed(event);
    }
}
