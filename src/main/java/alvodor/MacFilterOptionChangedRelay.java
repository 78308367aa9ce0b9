package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MacFilterOptionChangedRelay implements ActionListener
{
    private SettingsDialog owner;

    MacFilterOptionChangedRelay(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        SettingsDialog.onMacFilterOptionChanged(owner, actionevent);
    }
}
