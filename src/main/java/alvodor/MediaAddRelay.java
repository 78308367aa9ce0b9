package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MediaAddRelay implements ActionListener {
  private VirtualMediaDialog owner;

  MediaAddRelay(VirtualMediaDialog owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent e) {
    VirtualMediaDialog.addActionPerformed(owner, e);
  }
}
