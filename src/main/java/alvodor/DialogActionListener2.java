package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogActionListener2 implements ActionListener {
    private SettingsDialog owner;

    DialogActionListener2(SettingsDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        SettingsDialog.clearCacheClicked(owner, e);
    }
}
