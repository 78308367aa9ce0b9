package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VideoSettingsAdvancedToggledRelay implements ActionListener {
  private VideoSettingsDialog owner;

  VideoSettingsAdvancedToggledRelay(VideoSettingsDialog owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent event) {
    VideoSettingsDialog.onAdvancedToggled(this.owner, event);
  }
}
