package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddUserRelay implements ActionListener {
    private SettingsDialog owner;
    
    AddUserRelay(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        owner.addUserActionPerformed(event);
    }
}
