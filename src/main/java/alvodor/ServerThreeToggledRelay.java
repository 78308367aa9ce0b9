package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ServerThreeToggledRelay implements ActionListener
{
    private SettingsDialog owner;

    ServerThreeToggledRelay(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        SettingsDialog.onServerThreeToggled(owner, actionevent);
    }
}
