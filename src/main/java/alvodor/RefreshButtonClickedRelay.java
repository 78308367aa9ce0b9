package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshButtonClickedRelay implements ActionListener {
    private SettingsDialog owner;
    
    RefreshButtonClickedRelay(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        SettingsDialog.refreshButtonClicked(owner, event);
    }
}
