package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionForward4500 implements ActionListener
{
    private SettingsDialog owner;

    ActionForward4500(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        SettingsDialog.onUploadCertificate(owner, actionevent);
    }
}
