package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelayOne implements ActionListener {
    ActionRelayOne(VideoSettingsDialog owner) {
        this.owner = owner;
    }

    private VideoSettingsDialog owner;

    public final void actionPerformed(ActionEvent e) {
        VideoSettingsDialog.onRgbReset(owner, e);
    }
}
