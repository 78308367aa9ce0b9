package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TimeSyncRelay implements ActionListener {
    private SettingsDialog owner;
    
    TimeSyncRelay(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        owner.timeSyncActionPerformed(event);
    }
}
