package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VideoSettingsAutoSyncRelay implements ActionListener {
    VideoSettingsAutoSyncRelay(VideoSettingsDialog owner) {
        this.owner = owner;
    }

    private VideoSettingsDialog owner;

    public final void actionPerformed(ActionEvent e) {
        VideoSettingsDialog.onAutoSync(owner, e);
    }
}
