package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ModeRadioRelay implements ActionListener
{
    private SettingsDialog owner;

    ModeRadioRelay(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        owner.modeRadioActionPerformed(actionevent);
    }
}
