package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionForward3000 implements ActionListener
{
    private SettingsDialog owner;

    ActionForward3000(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        SettingsDialog.onIpFilterOptionChanged(owner, actionevent);
    }
}
