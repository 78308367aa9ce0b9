package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplyServicesPageRelay implements ActionListener
{
    private SettingsDialog owner;

    ApplyServicesPageRelay(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        SettingsDialog.onApplyServicesPage(owner, actionevent);
    }
}
