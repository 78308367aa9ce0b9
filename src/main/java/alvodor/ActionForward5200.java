package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionForward5200 implements ActionListener
{
    private SettingsDialog owner;

    ActionForward5200(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        owner.optionSubBoxActionPerformed(actionevent);
    }
}
