package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionForward5300 implements ActionListener
{
    private SettingsDialog owner;

    ActionForward5300(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        owner.optionRadioActionPerformed(actionevent);
    }
}
