package alvodor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class VideoSettingsMouseReleaseRelay3 extends MouseAdapter {
  private VideoSettingsDialog owner;

  VideoSettingsMouseReleaseRelay3(VideoSettingsDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void mouseReleased(MouseEvent event) {
    VideoSettingsDialog.onRedSliderReleased(this.owner, event);
  }
}
