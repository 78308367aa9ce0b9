/*
 * Forwards the window-closing event to the static VideoSettingsDialog.onWindowClosing along with
 * the dialog given at construction; other window events get WindowAdapter's empty defaults.
 */
package alvodor;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseRelay extends WindowAdapter {
    WindowCloseRelay(VideoSettingsDialog owner) {
        this.owner = owner;
    }

    private VideoSettingsDialog owner;
    
    @Override
    public final void windowClosing( WindowEvent e ) {
        VideoSettingsDialog.onWindowClosing( owner, e );
    }
}
