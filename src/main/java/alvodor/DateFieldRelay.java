package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DateFieldRelay implements ActionListener {
    private SettingsDialog owner;
    
    DateFieldRelay(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        owner.dateFieldActionPerformed(event);
    }
}
