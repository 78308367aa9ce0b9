package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionForward5600 implements ActionListener
{
    private SettingsDialog owner;

    ActionForward5600(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        owner.serverRadioActionPerformed(actionevent);
    }
}
