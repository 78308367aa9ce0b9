package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ChooseKeyFileRelay implements ActionListener
{
    private SettingsDialog owner;

    ChooseKeyFileRelay(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        SettingsDialog.onChooseKeyFile(owner, actionevent);
    }
}
