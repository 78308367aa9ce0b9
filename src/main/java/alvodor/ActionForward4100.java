package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionForward4100 implements ActionListener
{
    private SettingsDialog owner;

    ActionForward4100(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        SettingsDialog.onFilterModeChanged(owner, actionevent);
    }
}
