package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FilterModeSelectedRelay implements ActionListener
{
    private SettingsDialog owner;

    FilterModeSelectedRelay(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        SettingsDialog.onFilterModeSelected(owner, actionevent);
    }
}
