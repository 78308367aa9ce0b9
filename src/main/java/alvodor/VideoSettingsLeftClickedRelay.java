package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VideoSettingsLeftClickedRelay implements ActionListener {
  private VideoSettingsDialog owner;

  VideoSettingsLeftClickedRelay(VideoSettingsDialog owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent event) {
    VideoSettingsDialog.onLeftClicked(this.owner, event);
  }
}
