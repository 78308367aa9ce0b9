package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionForward2400 implements ActionListener
{
    private SettingsDialog owner;

    ActionForward2400(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        SettingsDialog.onLdapToggled(owner, actionevent);
    }
}
