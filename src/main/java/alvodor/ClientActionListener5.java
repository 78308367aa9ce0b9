package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClientActionListener5 implements ActionListener {
  private VirtualMediaDialog owner;

  ClientActionListener5(VirtualMediaDialog owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent e) {
    VirtualMediaDialog.mountActionPerformed(owner, e);
  }
}
