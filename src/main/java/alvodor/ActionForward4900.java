package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionForward4900 implements ActionListener
{
    private SettingsDialog owner;

    ActionForward4900(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        owner.modeRadioActionPerformed(actionevent);
    }
}
