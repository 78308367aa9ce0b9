/*
 * Fired by KeyDispatcher's two-second pendingKeyTimer, it replays the key events held during an
 * unfinished hotkey sequence by calling flushPendingEvents, which also stops the timer.
 */
package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PendingKeyFlushListener implements ActionListener
{
    private KeyDispatcher keyDispatcher;
    
    PendingKeyFlushListener(final KeyDispatcher keyDispatcher) {
        this.keyDispatcher = keyDispatcher;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        this.keyDispatcher.flushPendingEvents();
    }
}
