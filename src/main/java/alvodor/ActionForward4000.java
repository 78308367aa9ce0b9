package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionForward4000 implements ActionListener
{
    private SettingsDialog owner;

    ActionForward4000(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        SettingsDialog.onFilterModeSelected(owner, actionevent);
    }
}
