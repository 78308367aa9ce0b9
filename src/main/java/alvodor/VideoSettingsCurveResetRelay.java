package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VideoSettingsCurveResetRelay implements ActionListener {
    VideoSettingsCurveResetRelay(VideoSettingsDialog owner) {
        this.owner = owner;
    }

    private VideoSettingsDialog owner;

    public final void actionPerformed(ActionEvent e) {
        VideoSettingsDialog.onCurveReset(owner, e);
    }
}
