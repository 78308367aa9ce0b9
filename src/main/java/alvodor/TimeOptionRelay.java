package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TimeOptionRelay implements ActionListener {
    private SettingsDialog owner;
    
    TimeOptionRelay(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        owner.timeOptionActionPerformed(event);
    }
}
