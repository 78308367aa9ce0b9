package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RestoreDefaultCertificateRelay implements ActionListener
{
    private SettingsDialog owner;

    RestoreDefaultCertificateRelay(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        SettingsDialog.onRestoreDefaultCertificate(owner, actionevent);
    }
}
