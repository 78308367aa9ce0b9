package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MediaMountRelay implements ActionListener {
  private VirtualMediaDialog owner;

  MediaMountRelay(VirtualMediaDialog owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent e) {
    VirtualMediaDialog.mountActionPerformed(owner, e);
  }
}
