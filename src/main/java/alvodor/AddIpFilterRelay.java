package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddIpFilterRelay implements ActionListener
{
    private SettingsDialog owner;

    AddIpFilterRelay(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        SettingsDialog.onAddIpFilter(owner, actionevent);
    }
}
