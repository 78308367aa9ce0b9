package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExtraServerToggledRelay implements ActionListener
{
    private SettingsDialog owner;

    ExtraServerToggledRelay(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        SettingsDialog.onExtraServerToggled(owner, actionevent);
    }
}
