package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionForward5100 implements ActionListener
{
    private SettingsDialog owner;

    ActionForward5100(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        owner.optionBoxActionPerformed(actionevent);
    }
}
