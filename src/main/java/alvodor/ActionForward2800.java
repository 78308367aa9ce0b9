package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionForward2800 implements ActionListener
{
    private SettingsDialog owner;

    ActionForward2800(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        SettingsDialog.onApplyServicesPage(owner, actionevent);
    }
}
