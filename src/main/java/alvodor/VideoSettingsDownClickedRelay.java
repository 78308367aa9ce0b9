package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VideoSettingsDownClickedRelay implements ActionListener {
  private VideoSettingsDialog owner;

  VideoSettingsDownClickedRelay(VideoSettingsDialog owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent event) {
    VideoSettingsDialog.onDownClicked(this.owner, event);
  }
}
