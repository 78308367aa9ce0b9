package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionForward3900 implements ActionListener
{
    private SettingsDialog owner;

    ActionForward3900(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        SettingsDialog.onApplyMacFilters(owner, actionevent);
    }
}
