package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionForward4800 implements ActionListener
{
    private SettingsDialog owner;

    ActionForward4800(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        owner.applyFilterActionPerformed(actionevent);
    }
}
