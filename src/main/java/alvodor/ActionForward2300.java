package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionForward2300 implements ActionListener
{
    private SettingsDialog owner;

    ActionForward2300(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        SettingsDialog.onRadiusToggled(owner, actionevent);
    }
}
