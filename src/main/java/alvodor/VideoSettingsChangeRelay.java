/*
 * Forwards each change event, together with its VideoSettingsDialog, to the static
 * VideoSettingsDialog.onToleranceChanged handler.
 */
package alvodor;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class VideoSettingsChangeRelay implements ChangeListener {
  private VideoSettingsDialog owner;

  VideoSettingsChangeRelay(VideoSettingsDialog owner) {
    this.owner = owner;
  }

  public final void stateChanged(ChangeEvent event) {
    VideoSettingsDialog.onToleranceChanged(this.owner, event);
  }
}
