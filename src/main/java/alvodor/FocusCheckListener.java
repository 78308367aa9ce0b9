/*
 * Runs when KeyDispatcher's one-second focus timer fires. If neither the client frame nor the
 * on-screen keyboard dialog is active, it releases keys still held on the dialog when the dialog
 * is visible, calls hideAllKeys on its panel and sends the cursor state over the connection. In
 * every case it then stops the timer.
 */
package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FocusCheckListener implements ActionListener
{
    private KeyDispatcher keyDispatcher;
    
    FocusCheckListener(final KeyDispatcher keyDispatcher) {
        this.keyDispatcher = keyDispatcher;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        boolean inactive = true;
        if (ClientFrame.getInstance().isActive()) {
            inactive = false;
        }
        if (this.keyDispatcher.imeWindow != null && this.keyDispatcher.imeWindow.isActive()) {
            inactive = false;
        }
        if (inactive) {
            if (this.keyDispatcher.imeWindow.isVisible()) {
                this.keyDispatcher.imeWindow.keyboardPanel.releasePressedKeys();
            }
            this.keyDispatcher.imeWindow.keyboardPanel.hideAllKeys();
            ClientFrame.connection.sendCursorState();
        }
        // Stopping the timer here means each startFocusTimer call yields one check instead of one
        // every second.
        this.keyDispatcher.focusCheckTimer.stop();
    }
}
