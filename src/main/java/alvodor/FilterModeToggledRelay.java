package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FilterModeToggledRelay implements ActionListener
{
    private SettingsDialog owner;

    FilterModeToggledRelay(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        SettingsDialog.onFilterModeToggled(owner, actionevent);
    }
}
