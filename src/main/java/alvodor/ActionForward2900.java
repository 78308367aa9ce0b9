package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionForward2900 implements ActionListener
{
    private SettingsDialog owner;

    ActionForward2900(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        SettingsDialog.onResetServicesPage(owner, actionevent);
    }
}
