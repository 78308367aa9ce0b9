package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CompressCheckClickedRelay implements ActionListener {
    private SettingsDialog owner;
    
    CompressCheckClickedRelay(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        SettingsDialog.compressCheckClicked(owner, event);
    }
}
