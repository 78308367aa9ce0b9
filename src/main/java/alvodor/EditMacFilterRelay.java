package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditMacFilterRelay implements ActionListener
{
    private SettingsDialog owner;

    EditMacFilterRelay(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        SettingsDialog.onEditMacFilter(owner, actionevent);
    }
}
