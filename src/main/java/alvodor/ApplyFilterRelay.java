package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplyFilterRelay implements ActionListener
{
    private SettingsDialog owner;

    ApplyFilterRelay(SettingsDialog settingsdialog)
    {
        owner = settingsdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        owner.applyFilterActionPerformed(actionevent);
    }
}
