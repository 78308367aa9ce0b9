package alvodor;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class DstComboChangedRelay implements ItemListener {
    private SettingsDialog owner;
    
    DstComboChangedRelay(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void itemStateChanged(ItemEvent event) {
        SettingsDialog.dstComboChanged(owner, event);
    }
}
