package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RemoveIpFilterRelay implements ActionListener
{
    private SettingsDialog owner;

    RemoveIpFilterRelay(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        SettingsDialog.onRemoveIpFilter(owner, actionevent);
    }
}
