package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RemoveMacFilterRelay implements ActionListener
{
    private SettingsDialog owner;

    RemoveMacFilterRelay(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        SettingsDialog.onRemoveMacFilter(owner, actionevent);
    }
}
