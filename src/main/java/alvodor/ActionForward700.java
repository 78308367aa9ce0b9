package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionForward700 implements ActionListener
{
    private SettingsDialog owner;

    ActionForward700(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        SettingsDialog.onResetNetworkPage(owner, actionevent);
    }
}
