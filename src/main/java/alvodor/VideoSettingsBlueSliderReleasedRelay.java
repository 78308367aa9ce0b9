package alvodor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class VideoSettingsBlueSliderReleasedRelay extends MouseAdapter {
  private VideoSettingsDialog owner;

  VideoSettingsBlueSliderReleasedRelay(VideoSettingsDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void mouseReleased(MouseEvent event) {
    VideoSettingsDialog.onBlueSliderReleased(this.owner, event);
  }
}
