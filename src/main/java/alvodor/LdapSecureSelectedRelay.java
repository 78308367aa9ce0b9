package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LdapSecureSelectedRelay implements ActionListener
{
    private SettingsDialog owner;

    LdapSecureSelectedRelay(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        SettingsDialog.onLdapSecureSelected(owner, actionevent);
    }
}
