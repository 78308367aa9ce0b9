package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LdapToggledRelay implements ActionListener
{
    private SettingsDialog owner;

    LdapToggledRelay(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        SettingsDialog.onLdapToggled(owner, actionevent);
    }
}
