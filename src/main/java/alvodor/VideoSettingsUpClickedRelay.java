package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VideoSettingsUpClickedRelay implements ActionListener {
  private VideoSettingsDialog owner;

  VideoSettingsUpClickedRelay(VideoSettingsDialog owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent event) {
    VideoSettingsDialog.onUpClicked(this.owner, event);
  }
}
