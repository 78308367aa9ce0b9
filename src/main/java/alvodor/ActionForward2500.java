package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionForward2500 implements ActionListener
{
    private SettingsDialog owner;

    ActionForward2500(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        SettingsDialog.onLdapPlainSelected(owner, actionevent);
    }
}
