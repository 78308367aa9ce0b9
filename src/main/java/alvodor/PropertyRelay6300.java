package alvodor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class PropertyRelay6300 implements PropertyChangeListener {
    private SettingsDialog owner;
    
    PropertyRelay6300(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void propertyChange(PropertyChangeEvent event) {
        owner.calendarPropertyChange(event);
    }
}
