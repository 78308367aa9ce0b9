package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionForward3700 implements ActionListener
{
    private SettingsDialog owner;

    ActionForward3700(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        SettingsDialog.onEditMacFilter(owner, actionevent);
    }
}
