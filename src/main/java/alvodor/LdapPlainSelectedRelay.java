package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LdapPlainSelectedRelay implements ActionListener
{
    private SettingsDialog owner;

    LdapPlainSelectedRelay(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        SettingsDialog.onLdapPlainSelected(owner, actionevent);
    }
}
