package alvodor;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class VideoSettingsQualityChangedRelay implements ChangeListener {
    VideoSettingsQualityChangedRelay(VideoSettingsDialog owner) {
        this.owner = owner;
    }

    private VideoSettingsDialog owner;

    public final void stateChanged(ChangeEvent evt) {
        VideoSettingsDialog.onQualityChanged(owner, evt);
    }
}
