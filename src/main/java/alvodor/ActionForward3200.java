package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionForward3200 implements ActionListener
{
    private SettingsDialog owner;

    ActionForward3200(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        SettingsDialog.onEditIpFilter(owner, actionevent);
    }
}
