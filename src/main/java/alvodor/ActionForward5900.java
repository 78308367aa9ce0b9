package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionForward5900 implements ActionListener
{
    private SettingsDialog owner;

    ActionForward5900(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        owner.valueRadioAltActionPerformed(actionevent);
    }
}
