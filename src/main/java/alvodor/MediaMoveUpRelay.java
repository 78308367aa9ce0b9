package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MediaMoveUpRelay implements ActionListener {
  private VirtualMediaDialog owner;

  MediaMoveUpRelay(VirtualMediaDialog owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent e) {
    VirtualMediaDialog.moveUpActionPerformed(owner, e);
  }
}
