package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MediaMoveDownRelay implements ActionListener {
  private VirtualMediaDialog owner;

  MediaMoveDownRelay(VirtualMediaDialog owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent e) {
    VirtualMediaDialog.moveDownActionPerformed(owner, e);
  }
}
