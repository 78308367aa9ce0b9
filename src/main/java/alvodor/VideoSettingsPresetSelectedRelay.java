package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VideoSettingsPresetSelectedRelay implements ActionListener {
    VideoSettingsPresetSelectedRelay(VideoSettingsDialog owner) {
        this.owner = owner;
    }

    private VideoSettingsDialog owner;

    public final void actionPerformed(ActionEvent e) {
        VideoSettingsDialog.onPresetSelected(owner, e);
    }
}
