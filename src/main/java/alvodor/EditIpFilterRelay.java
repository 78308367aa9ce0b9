package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditIpFilterRelay implements ActionListener
{
    private SettingsDialog owner;

    EditIpFilterRelay(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        SettingsDialog.onEditIpFilter(owner, actionevent);
    }
}
