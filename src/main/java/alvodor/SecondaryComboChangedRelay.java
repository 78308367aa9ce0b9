package alvodor;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class SecondaryComboChangedRelay implements ItemListener {
    private SettingsDialog owner;
    
    SecondaryComboChangedRelay(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void itemStateChanged(ItemEvent event) {
        SettingsDialog.secondaryComboChanged(owner, event);
    }
}
