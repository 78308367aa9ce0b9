package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplyIpFiltersRelay implements ActionListener
{
    private SettingsDialog owner;

    ApplyIpFiltersRelay(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        SettingsDialog.onApplyIpFilters(owner, actionevent);
    }
}
