package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ModifyUserRelay implements ActionListener {
    private SettingsDialog owner;
    
    ModifyUserRelay(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        owner.modifyUserActionPerformed(event);
    }
}
