package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ValueRadioRelay implements ActionListener
{
    private SettingsDialog owner;

    ValueRadioRelay(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        owner.valueRadioActionPerformed(actionevent);
    }
}
