package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TimeZoneRelay implements ActionListener {
    private SettingsDialog owner;
    
    TimeZoneRelay(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        owner.timeZoneActionPerformed(event);
    }
}
