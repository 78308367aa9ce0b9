/*
 * Forwards each item event, together with its VideoSettingsDialog, to the static
 * VideoSettingsDialog.onGrayscaleChanged handler.
 */
package alvodor;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class VideoSettingsItemRelay implements ItemListener {
  private VideoSettingsDialog owner;

  VideoSettingsItemRelay(VideoSettingsDialog owner) {
    this.owner = owner;
  }

  public final void itemStateChanged(ItemEvent event) {
    VideoSettingsDialog.onGrayscaleChanged(this.owner, event);
  }
}
