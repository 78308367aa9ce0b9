package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ModeRadioAltRelay implements ActionListener
{
    private SettingsDialog owner;

    ModeRadioAltRelay(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        owner.modeRadioAltActionPerformed(actionevent);
    }
}
