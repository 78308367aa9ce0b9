/*
 * Provides auto-repeat: each tick of the keyboard's repeat timer re-sends the keyboard's most
 * recent key event as a mode-2 press through fireKey.
 */
package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handle repeat functionality.
 */
final class RepeatListener implements ActionListener {
    private VirtualKeyboard owner;

    RepeatListener (VirtualKeyboard source) {
        owner = source;
    }

    public final void actionPerformed(ActionEvent e) {
        owner.fireKey(2, owner.lastEvent.getKeyCode(), owner.lastEvent.getKeyChar(), owner.lastEvent.getKeyLocation(), true);
    }
}
