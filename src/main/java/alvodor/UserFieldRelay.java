package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UserFieldRelay implements ActionListener {
    private SettingsDialog owner;
    
    UserFieldRelay(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        owner.userFieldActionPerformed(event);
    }
}
