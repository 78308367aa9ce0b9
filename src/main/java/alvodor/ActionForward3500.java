package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionForward3500 implements ActionListener
{
    private SettingsDialog owner;

    ActionForward3500(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        SettingsDialog.onMacFilterOptionChanged(owner, actionevent);
    }
}
