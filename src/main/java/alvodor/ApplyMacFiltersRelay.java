package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplyMacFiltersRelay implements ActionListener
{
    private SettingsDialog owner;

    ApplyMacFiltersRelay(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        SettingsDialog.onApplyMacFilters(owner, actionevent);
    }
}
