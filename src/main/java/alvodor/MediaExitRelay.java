package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MediaExitRelay implements ActionListener {
  private VirtualMediaDialog owner;

  MediaExitRelay(VirtualMediaDialog owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent e) {
    VirtualMediaDialog.exitActionPerformed(owner, e);
  }
}
