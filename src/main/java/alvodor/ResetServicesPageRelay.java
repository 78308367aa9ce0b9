package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetServicesPageRelay implements ActionListener
{
    private SettingsDialog owner;

    ResetServicesPageRelay(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        SettingsDialog.onResetServicesPage(owner, actionevent);
    }
}
