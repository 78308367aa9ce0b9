package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VideoSettingsActionRelay6 implements ActionListener {
  private VideoSettingsDialog owner;

  VideoSettingsActionRelay6(VideoSettingsDialog owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent event) {
    VideoSettingsDialog.onLeftClicked(this.owner, event);
  }
}
