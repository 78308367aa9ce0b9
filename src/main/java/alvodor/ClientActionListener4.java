package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClientActionListener4 implements ActionListener {
  private VirtualMediaDialog owner;

  ClientActionListener4(VirtualMediaDialog owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent e) {
    VirtualMediaDialog.removeActionPerformed(owner, e);
  }
}
