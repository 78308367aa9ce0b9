package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelay9700 implements ActionListener {
    private SettingsDialog owner;
    
    ActionRelay9700(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        SettingsDialog.customRestoreSelected(owner, event);
    }
}
