package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddMacFilterRelay implements ActionListener
{
    private SettingsDialog owner;

    AddMacFilterRelay(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        SettingsDialog.onAddMacFilter(owner, actionevent);
    }
}
