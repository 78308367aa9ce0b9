package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionForward3600 implements ActionListener
{
    private SettingsDialog owner;

    ActionForward3600(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        SettingsDialog.onAddMacFilter(owner, actionevent);
    }
}
