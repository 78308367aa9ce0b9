package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VideoSettingsActionRelay7 implements ActionListener {
  private VideoSettingsDialog owner;

  VideoSettingsActionRelay7(VideoSettingsDialog owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent event) {
    VideoSettingsDialog.onRightClicked(this.owner, event);
  }
}
