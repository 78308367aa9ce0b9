package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VideoSettingsActionRelay1 implements ActionListener {
  private VideoSettingsDialog owner;

  VideoSettingsActionRelay1(VideoSettingsDialog owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent event) {
    VideoSettingsDialog.onRefreshToggled(this.owner, event);
  }
}
