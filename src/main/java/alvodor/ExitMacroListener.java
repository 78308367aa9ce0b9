/*
 * Opens an ExitMacroDialog and keeps it in the frame's remoteViewDialog field while setVisible
 * runs, so handleEvent can pass it macro data; the field is then cleared.
 */
package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExitMacroListener implements ActionListener
{
    private LoginFrame dlg;
    
    ExitMacroListener(final LoginFrame dlg) {
        this.dlg = dlg;
    }
    
    public final void actionPerformed(final ActionEvent actionEvent) {
        this.dlg.remoteViewDialog = new ExitMacroDialog(this.dlg, true);
        this.dlg.remoteViewDialog.setVisible(true);
        this.dlg.remoteViewDialog = null;
    }
}
