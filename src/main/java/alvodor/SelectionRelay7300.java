package alvodor;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SelectionRelay7300 implements ListSelectionListener {
    private SettingsDialog owner;
    
    SelectionRelay7300(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void valueChanged(ListSelectionEvent event) {
        owner.userListValueChanged(event);
    }
}
