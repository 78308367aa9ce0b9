package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OptionRadioAltRelay implements ActionListener
{
    private SettingsDialog owner;

    OptionRadioAltRelay(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        owner.optionRadioAltActionPerformed(actionevent);
    }
}
