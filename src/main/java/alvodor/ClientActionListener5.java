package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClientActionListener5 implements ActionListener {
  private ClientWindow owner;

  ClientActionListener5(ClientWindow owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent e) {
    ClientWindow.handleAction5(owner, e);
  }
}
