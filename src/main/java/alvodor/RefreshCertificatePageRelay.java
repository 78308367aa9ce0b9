package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshCertificatePageRelay implements ActionListener
{
    private SettingsDialog owner;

    RefreshCertificatePageRelay(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        SettingsDialog.onRefreshCertificatePage(owner, actionevent);
    }
}
