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
    VideoSettingsDialog.handleRelease2(this.owner, event);
  }
}
