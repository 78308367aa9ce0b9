package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionForward4200 implements ActionListener
{
    private SettingsDialog owner;

    ActionForward4200(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        SettingsDialog.onFilterModeToggled(owner, actionevent);
    }
}
