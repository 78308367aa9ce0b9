package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionForward5000 implements ActionListener
{
    private SettingsDialog owner;

    ActionForward5000(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        owner.modeRadioAltActionPerformed(actionevent);
    }
}
