package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DisableAllBoxClickedRelay implements ActionListener {
    private SettingsDialog owner;
    
    DisableAllBoxClickedRelay(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        SettingsDialog.disableAllBoxClicked(owner, event);
    }
}
