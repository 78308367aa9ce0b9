package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BackupConfigRelay implements ActionListener {
    private SettingsDialog owner;
    
    BackupConfigRelay(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        SettingsDialog.backupConfig(owner, event);
    }
}
