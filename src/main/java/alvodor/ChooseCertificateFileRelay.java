package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ChooseCertificateFileRelay implements ActionListener
{
    private SettingsDialog owner;

    ChooseCertificateFileRelay(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        SettingsDialog.onChooseCertificateFile(owner, actionevent);
    }
}
