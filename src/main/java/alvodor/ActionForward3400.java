package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionForward3400 implements ActionListener
{
    private SettingsDialog owner;

    ActionForward3400(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        SettingsDialog.onApplyIpFilters(owner, actionevent);
    }
}
