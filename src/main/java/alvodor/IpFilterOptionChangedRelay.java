package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class IpFilterOptionChangedRelay implements ActionListener
{
    private SettingsDialog owner;

    IpFilterOptionChangedRelay(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        SettingsDialog.onIpFilterOptionChanged(owner, actionevent);
    }
}
