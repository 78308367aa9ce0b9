package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OptionRadioRelay implements ActionListener
{
    private SettingsDialog owner;

    OptionRadioRelay(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        owner.optionRadioActionPerformed(actionevent);
    }
}
