package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionForward5500 implements ActionListener
{
    private SettingsDialog owner;

    ActionForward5500(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        owner.serverBoxActionPerformed(actionevent);
    }
}
