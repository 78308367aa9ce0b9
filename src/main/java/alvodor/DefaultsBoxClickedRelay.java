package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DefaultsBoxClickedRelay implements ActionListener {
    private SettingsDialog owner;
    
    DefaultsBoxClickedRelay(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        SettingsDialog.defaultsBoxClicked(owner, event);
    }
}
