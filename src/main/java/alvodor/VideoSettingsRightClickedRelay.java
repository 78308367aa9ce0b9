package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VideoSettingsRightClickedRelay implements ActionListener {
  private VideoSettingsDialog owner;

  VideoSettingsRightClickedRelay(VideoSettingsDialog owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent event) {
    VideoSettingsDialog.onRightClicked(this.owner, event);
  }
}
