package alvodor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class VideoSettingsGreenSliderReleasedRelay extends MouseAdapter {
  private VideoSettingsDialog owner;

  VideoSettingsGreenSliderReleasedRelay(VideoSettingsDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void mouseReleased(MouseEvent event) {
    VideoSettingsDialog.onGreenSliderReleased(this.owner, event);
  }
}
