package alvodor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class VideoSettingsMouseReleaseRelay1 extends MouseAdapter {
  private VideoSettingsDialog owner;

  VideoSettingsMouseReleaseRelay1(VideoSettingsDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void mouseReleased(MouseEvent event) {
    VideoSettingsDialog.onGreenSliderReleased(this.owner, event);
  }
}
