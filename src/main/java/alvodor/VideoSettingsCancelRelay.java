package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VideoSettingsCancelRelay implements ActionListener {
  private VideoSettingsDialog owner;

  VideoSettingsCancelRelay(VideoSettingsDialog owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent event) {
    VideoSettingsDialog.onCancel(this.owner, event);
  }
}
