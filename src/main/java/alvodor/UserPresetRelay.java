package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UserPresetRelay implements ActionListener {
    private SettingsDialog owner;
    
    UserPresetRelay(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        owner.userPresetActionPerformed(event);
    }
}
