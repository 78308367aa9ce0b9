package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RadiusToggledRelay implements ActionListener
{
    private SettingsDialog owner;

    RadiusToggledRelay(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        SettingsDialog.onRadiusToggled(owner, actionevent);
    }
}
