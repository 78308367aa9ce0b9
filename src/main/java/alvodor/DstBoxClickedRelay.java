package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DstBoxClickedRelay implements ActionListener {
    private SettingsDialog owner;
    
    DstBoxClickedRelay(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        SettingsDialog.dstBoxClicked(owner, event);
    }
}
