package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelayFour implements ActionListener {
    ActionRelayFour(VideoSettingsDialog owner) {
        this.owner = owner;
    }

    private VideoSettingsDialog owner;

    public final void actionPerformed(ActionEvent e) {
        VideoSettingsDialog.onSaveAs(owner, e);
    }
}
