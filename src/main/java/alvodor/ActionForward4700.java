package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionForward4700 implements ActionListener
{
    private SettingsDialog owner;

    ActionForward4700(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        SettingsDialog.onRefreshCertificatePage(owner, actionevent);
    }
}
