package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelay9600 implements ActionListener {
    private SettingsDialog owner;
    
    ActionRelay9600(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        SettingsDialog.partialRestoreSelected(owner, event);
    }
}
