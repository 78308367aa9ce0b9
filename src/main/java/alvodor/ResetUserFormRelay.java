package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetUserFormRelay implements ActionListener {
    private SettingsDialog owner;
    
    ResetUserFormRelay(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        SettingsDialog.resetUserForm(owner, event);
    }
}
