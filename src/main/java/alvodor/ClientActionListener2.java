package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClientActionListener2 implements ActionListener {
  private VirtualMediaDialog owner;

  ClientActionListener2(VirtualMediaDialog owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent e) {
    VirtualMediaDialog.moveDownActionPerformed(owner, e);
  }
}
