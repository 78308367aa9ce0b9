package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionForward4300 implements ActionListener
{
    private SettingsDialog owner;

    ActionForward4300(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        SettingsDialog.onChooseCertificateFile(owner, actionevent);
    }
}
