package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionForward4400 implements ActionListener
{
    private SettingsDialog owner;

    ActionForward4400(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        SettingsDialog.onChooseKeyFile(owner, actionevent);
    }
}
