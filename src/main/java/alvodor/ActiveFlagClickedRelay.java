package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActiveFlagClickedRelay implements ActionListener {
    private SettingsDialog owner;
    
    ActiveFlagClickedRelay(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        SettingsDialog.activeFlagClicked(owner, event);
    }
}
