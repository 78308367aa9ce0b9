package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BrowseRestoreFileRelay implements ActionListener {
    private SettingsDialog owner;
    
    BrowseRestoreFileRelay(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        SettingsDialog.browseRestoreFile(owner, event);
    }
}
