package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClientActionListener4 implements ActionListener {
  private ClientWindow owner;

  ClientActionListener4(ClientWindow owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent e) {
    ClientWindow.handleAction4(owner, e);
  }
}
