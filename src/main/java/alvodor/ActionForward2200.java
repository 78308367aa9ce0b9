package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionForward2200 implements ActionListener
{
    private SettingsDialog owner;

    ActionForward2200(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        SettingsDialog.onServerThreeToggled(owner, actionevent);
    }
}
