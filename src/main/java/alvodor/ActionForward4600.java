package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionForward4600 implements ActionListener
{
    private SettingsDialog owner;

    ActionForward4600(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        SettingsDialog.onRestoreDefaultCertificate(owner, actionevent);
    }
}
