package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionForward5700 implements ActionListener
{
    private SettingsDialog owner;

    ActionForward5700(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        owner.serverRadioAltActionPerformed(actionevent);
    }
}
