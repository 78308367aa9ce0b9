package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionForward3800 implements ActionListener
{
    private SettingsDialog owner;

    ActionForward3800(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        SettingsDialog.onRemoveMacFilter(owner, actionevent);
    }
}
