package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelay9500 implements ActionListener {
    private SettingsDialog owner;
    
    ActionRelay9500(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        SettingsDialog.fullRestoreSelected(owner, event);
    }
}
