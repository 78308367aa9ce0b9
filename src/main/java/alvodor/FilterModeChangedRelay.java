package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FilterModeChangedRelay implements ActionListener
{
    private SettingsDialog owner;

    FilterModeChangedRelay(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        SettingsDialog.onFilterModeChanged(owner, actionevent);
    }
}
