package alvodor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class VideoSettingsMouseReleaseRelay2 extends MouseAdapter {
  private VideoSettingsDialog owner;

  VideoSettingsMouseReleaseRelay2(VideoSettingsDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void mouseReleased(MouseEvent event) {
    VideoSettingsDialog.onBlueSliderReleased(this.owner, event);
  }
}
