package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionForward2600 implements ActionListener
{
    private SettingsDialog owner;

    ActionForward2600(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        SettingsDialog.onLdapSecureSelected(owner, actionevent);
    }
}
