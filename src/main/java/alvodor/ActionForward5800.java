package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionForward5800 implements ActionListener
{
    private SettingsDialog owner;

    ActionForward5800(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        owner.valueRadioActionPerformed(actionevent);
    }
}
