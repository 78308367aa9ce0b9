package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MediaRemoveRelay implements ActionListener {
  private VirtualMediaDialog owner;

  MediaRemoveRelay(VirtualMediaDialog owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent e) {
    VirtualMediaDialog.removeActionPerformed(owner, e);
  }
}
