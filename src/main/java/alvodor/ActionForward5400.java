package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionForward5400 implements ActionListener
{
    private SettingsDialog owner;

    ActionForward5400(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        owner.optionRadioAltActionPerformed(actionevent);
    }
}
