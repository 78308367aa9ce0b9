package alvodor;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ItemRelay9000 implements ItemListener {
    private SettingsDialog owner;
    
    ItemRelay9000(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void itemStateChanged(ItemEvent event) {
        SettingsDialog.dstComboChanged(owner, event);
    }
}
