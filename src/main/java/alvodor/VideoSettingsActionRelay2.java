package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VideoSettingsActionRelay2 implements ActionListener {
  private VideoSettingsDialog owner;

  VideoSettingsActionRelay2(VideoSettingsDialog owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent event) {
    VideoSettingsDialog.onUpClicked(this.owner, event);
  }
}
