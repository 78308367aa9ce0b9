/*
 * When the window closes, clears running to stop the discovery loop and hides the login frame. If
 * a client frame instance exists, it also disconnects that frame and clears the instance.
 */
package alvodor;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseAdapter extends WindowAdapter
{
    private LoginFrame dlg;
    
    WindowCloseAdapter(final LoginFrame dlg) {
        super();
        this.dlg = dlg;
    }
    
    @Override
    public final void windowClosing(final WindowEvent windowEvent) {
        this.dlg.running = false;
        this.dlg.setVisible(false);
        if (ClientFrame.instance != null) {
            ClientFrame.getInstance().disconnect();
            ClientFrame.clearInstance();
        }
    }
}
