package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ValueRadioAltRelay implements ActionListener
{
    private SettingsDialog owner;

    ValueRadioAltRelay(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        owner.valueRadioAltActionPerformed(actionevent);
    }
}
