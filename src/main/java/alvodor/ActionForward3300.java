package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionForward3300 implements ActionListener
{
    private SettingsDialog owner;

    ActionForward3300(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        SettingsDialog.onRemoveIpFilter(owner, actionevent);
    }
}
