package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClientActionListener3 implements ActionListener {
  private ClientWindow owner;

  ClientActionListener3(ClientWindow owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent e) {
    ClientWindow.handleAction3(owner, e);
  }
}
