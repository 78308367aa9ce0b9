package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RemoveUserRelay implements ActionListener {
    private SettingsDialog owner;
    
    RemoveUserRelay(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        owner.removeUserActionPerformed(event);
    }
}
