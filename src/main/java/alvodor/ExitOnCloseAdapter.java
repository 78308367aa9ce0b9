/*
 * Window listener that, when the login frame closes, disposes it, closes the client frame's key
 * hook and ends the JVM with status 0.
 */
package alvodor;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ExitOnCloseAdapter extends WindowAdapter
{
    private LoginFrame dlg;
    
    ExitOnCloseAdapter(final LoginFrame dlg) {
        super();
        this.dlg = dlg;
    }
    
    @Override
    public final void windowClosing(final WindowEvent windowEvent) {
        this.dlg.dispose();
        ClientFrame.closeKeyHook();
        System.exit(0);
    }
}
