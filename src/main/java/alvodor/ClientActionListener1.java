package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClientActionListener1 implements ActionListener {
  private ClientWindow owner;

  ClientActionListener1(ClientWindow owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent e) {
    ClientWindow.handleAction1(owner, e);
  }
}
