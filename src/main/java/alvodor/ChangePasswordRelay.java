package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ChangePasswordRelay implements ActionListener {
    private SettingsDialog owner;
    
    ChangePasswordRelay(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        SettingsDialog.changePassword(owner, event);
    }
}
