/*
 * Forwards each item-state event it receives to the static VideoSettingsDialog.onCurveSelected,
 * passing along the dialog given at construction.
 */
package alvodor;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class VideoSettingsCurveSelectedRelay implements ItemListener {
    VideoSettingsCurveSelectedRelay(VideoSettingsDialog owner) {
        this.owner = owner;
    }

    private VideoSettingsDialog owner;

    public final void itemStateChanged(ItemEvent e) {
        VideoSettingsDialog.onCurveSelected(owner, e);
    }
}
