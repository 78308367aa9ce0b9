package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VideoSettingsRefreshToggledRelay implements ActionListener {
  private VideoSettingsDialog owner;

  VideoSettingsRefreshToggledRelay(VideoSettingsDialog owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent event) {
    VideoSettingsDialog.onRefreshToggled(this.owner, event);
  }
}
