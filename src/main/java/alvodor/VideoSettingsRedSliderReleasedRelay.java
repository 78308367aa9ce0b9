package alvodor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class VideoSettingsRedSliderReleasedRelay extends MouseAdapter {
  private VideoSettingsDialog owner;

  VideoSettingsRedSliderReleasedRelay(VideoSettingsDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void mouseReleased(MouseEvent event) {
    VideoSettingsDialog.onRedSliderReleased(this.owner, event);
  }
}
