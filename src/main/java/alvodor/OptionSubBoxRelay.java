package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OptionSubBoxRelay implements ActionListener
{
    private SettingsDialog owner;

    OptionSubBoxRelay(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        owner.optionSubBoxActionPerformed(actionevent);
    }
}
