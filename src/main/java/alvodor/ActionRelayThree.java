package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelayThree implements ActionListener {
    ActionRelayThree(VideoSettingsDialog owner) {
        this.owner = owner;
    }

    private VideoSettingsDialog owner;

    public final void actionPerformed(ActionEvent e) {
        VideoSettingsDialog.onPresetSelected(owner, e);
    }
}
