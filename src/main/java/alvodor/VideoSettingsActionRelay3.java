package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VideoSettingsActionRelay3 implements ActionListener {
  private VideoSettingsDialog owner;

  VideoSettingsActionRelay3(VideoSettingsDialog owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent event) {
    VideoSettingsDialog.onOk(this.owner, event);
  }
}
