package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClientActionListener3 implements ActionListener {
  private VirtualMediaDialog owner;

  ClientActionListener3(VirtualMediaDialog owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent e) {
    VirtualMediaDialog.addActionPerformed(owner, e);
  }
}
