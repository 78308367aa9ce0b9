package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SecondaryBoxClickedRelay implements ActionListener {
    private SettingsDialog owner;
    
    SecondaryBoxClickedRelay(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        SettingsDialog.secondaryBoxClicked(owner, event);
    }
}
