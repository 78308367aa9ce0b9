package alvodor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class CalendarPropertyChangeRelay implements PropertyChangeListener {
    private SettingsDialog owner;
    
    CalendarPropertyChangeRelay(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public final void propertyChange(PropertyChangeEvent event) {
        owner.calendarPropertyChange(event);
    }
}
