package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OptionBoxRelay implements ActionListener
{
    private SettingsDialog owner;

    OptionBoxRelay(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        owner.optionBoxActionPerformed(actionevent);
    }
}
