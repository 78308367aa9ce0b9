package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VideoSettingsActionRelay5 implements ActionListener {
  private VideoSettingsDialog owner;

  VideoSettingsActionRelay5(VideoSettingsDialog owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent event) {
    VideoSettingsDialog.onAdvancedToggled(this.owner, event);
  }
}
