package alvodor;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class VideoSettingsBandChangedRelay implements ChangeListener {
    VideoSettingsBandChangedRelay(VideoSettingsDialog owner) {
        this.owner = owner;
    }

    private VideoSettingsDialog owner;

    public final void stateChanged(ChangeEvent e) {
        VideoSettingsDialog.onBandChanged(owner, e);
    }
}
