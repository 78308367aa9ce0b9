package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ServerRadioAltRelay implements ActionListener
{
    private SettingsDialog owner;

    ServerRadioAltRelay(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        owner.serverRadioAltActionPerformed(actionevent);
    }
}
