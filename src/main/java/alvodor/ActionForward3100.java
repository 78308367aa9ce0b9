package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionForward3100 implements ActionListener
{
    private SettingsDialog owner;

    ActionForward3100(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        SettingsDialog.onAddIpFilter(owner, actionevent);
    }
}
