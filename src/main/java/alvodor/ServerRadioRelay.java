package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ServerRadioRelay implements ActionListener
{
    private SettingsDialog owner;

    ServerRadioRelay(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        owner.serverRadioActionPerformed(actionevent);
    }
}
