package alvodor;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class UserListValueChangedRelay implements ListSelectionListener {
    private SettingsDialog owner;
    
    UserListValueChangedRelay(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void valueChanged(ListSelectionEvent event) {
        owner.userListValueChanged(event);
    }
}
