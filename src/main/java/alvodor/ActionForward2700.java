package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionForward2700 implements ActionListener
{
    private SettingsDialog owner;

    ActionForward2700(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        SettingsDialog.onExtraServerToggled(owner, actionevent);
    }
}
