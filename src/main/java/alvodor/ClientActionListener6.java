package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClientActionListener6 implements ActionListener {
  private VirtualMediaDialog owner;

  ClientActionListener6(VirtualMediaDialog owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent e) {
    VirtualMediaDialog.exitActionPerformed(owner, e);
  }
}
