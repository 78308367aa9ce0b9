package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VideoSettingsActionRelay4 implements ActionListener {
  private VideoSettingsDialog owner;

  VideoSettingsActionRelay4(VideoSettingsDialog owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent event) {
    VideoSettingsDialog.onCancel(this.owner, event);
  }
}
