package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VideoSettingsOkRelay implements ActionListener {
  private VideoSettingsDialog owner;

  VideoSettingsOkRelay(VideoSettingsDialog owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent event) {
    VideoSettingsDialog.onOk(this.owner, event);
  }
}
