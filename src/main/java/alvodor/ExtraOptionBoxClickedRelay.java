package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExtraOptionBoxClickedRelay implements ActionListener {
    private SettingsDialog owner;
    
    ExtraOptionBoxClickedRelay(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        SettingsDialog.extraOptionBoxClicked(owner, event);
    }
}
