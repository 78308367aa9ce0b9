package alvodor;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ItemRelay8800 implements ItemListener {
    private SettingsDialog owner;
    
    ItemRelay8800(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void itemStateChanged(ItemEvent event) {
        SettingsDialog.secondaryComboChanged(owner, event);
    }
}
