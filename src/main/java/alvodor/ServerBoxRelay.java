package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ServerBoxRelay implements ActionListener
{
    private SettingsDialog owner;

    ServerBoxRelay(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        owner.serverBoxActionPerformed(actionevent);
    }
}
