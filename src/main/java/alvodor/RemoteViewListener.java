/*
 * Switches to the client window: shows the ClientFrame, hides the login frame, rebuilds the
 * toolbar menu and asks the connection to refresh the screen.
 */
package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RemoteViewListener implements ActionListener
{
    private LoginFrame dlg;
    
    RemoteViewListener(final LoginFrame dlg) {
        this.dlg = dlg;
    }
    
    public final void actionPerformed(final ActionEvent actionEvent) {
        ClientFrame.getInstance().setVisible(true);
        this.dlg.setVisible(false);
        ClientFrame.getInstance().toolbar.rebuildMenu();
        ClientFrame.connection.refreshScreen();
    }
}
