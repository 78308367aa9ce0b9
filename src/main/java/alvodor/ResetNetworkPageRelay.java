package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetNetworkPageRelay implements ActionListener
{
    private SettingsDialog owner;

    ResetNetworkPageRelay(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        SettingsDialog.onResetNetworkPage(owner, actionevent);
    }
}
