package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActiveCheckClickedRelay implements ActionListener {
    private SettingsDialog owner;
    
    ActiveCheckClickedRelay(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        SettingsDialog.activeCheckClicked(owner, event);
    }
}
