package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VideoSettingsActionRelay8 implements ActionListener {
  private VideoSettingsDialog owner;

  VideoSettingsActionRelay8(VideoSettingsDialog owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent event) {
    VideoSettingsDialog.onDownClicked(this.owner, event);
  }
}
