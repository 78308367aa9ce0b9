package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UploadCertificateRelay implements ActionListener
{
    private SettingsDialog owner;

    UploadCertificateRelay(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        SettingsDialog.onUploadCertificate(owner, actionevent);
    }
}
