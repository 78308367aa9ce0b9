package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClientActionListener1 implements ActionListener {
  private VirtualMediaDialog owner;

  ClientActionListener1(VirtualMediaDialog owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent e) {
    VirtualMediaDialog.moveUpActionPerformed(owner, e);
  }
}
