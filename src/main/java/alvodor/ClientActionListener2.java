package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClientActionListener2 implements ActionListener {
  private ClientWindow owner;

  ClientActionListener2(ClientWindow owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent e) {
    ClientWindow.handleAction2(owner, e);
  }
}
