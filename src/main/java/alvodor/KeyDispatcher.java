/*
 * Routes AWT key events through hotkey detection and locale remapping to a KeyMapper, and mirrors
 * key state on the on-screen keyboard dialog while it is visible. dispatchKeyEvent first rewrites
 * the configured substitute Alt and Ctrl keys, informs the optional listener, and feeds presses
 * and releases into a hotkey sequence matcher. Events that may start a hotkey are held back and
 * replayed later, either when the sequence fails or when the two-second pending timer fires; a
 * completed hotkey runs its command and its events are dropped. All other events go to
 * route_on_keystroke or routeMapped, depending on fastPath.
 */
package alvodor;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.Timer;

public final class KeyDispatcher
{
    /**
     * -1 means nothing is pending, and -2 means a press with code 0 and an undefined char is
     * waiting for its KEY_TYPED event; any other value is the char taken from that event, kept for
     * the matching release.
     */
    private int pendingChar;
    OnScreenKeyboardDialog imeWindow;
    private KeyMapper stateTable;
    Timer focusCheckTimer;
    private Timer pendingKeyTimer;
    private KeyListener keyListener;
    private Locale locale;
    private Object source;
    private boolean fastPath;
    /**
     * Copies of the events held while a hotkey sequence is in progress, replayed in order by
     * flushPendingEvents.
     */
    private Vector pendingEvents;
    private Vector candidateSequences;
    /**
     * The time in milliseconds when the current partial sequence began, or 0 when none is in
     * progress.
     */
    private long sequenceStartTime;
    /**
     * Counts hotkey sequences completed within the two-second limit.
     */
    private static int sequenceMatchCount;
    
    public KeyDispatcher(final Frame frame, final boolean fastPath) {
        this.pendingChar = -1;
        this.pendingEvents = new Vector();
        this.candidateSequences = null;
        this.sequenceStartTime = 0L;
        this.fastPath = fastPath;
        this.imeWindow = new OnScreenKeyboardDialog(frame, this);
        this.stateTable = new KeyMapper();
        // The focus timer fires once per start because its listener stops it; the pending timer is
        // likewise stopped by flushPendingEvents or by a completed hotkey.
        this.focusCheckTimer = new Timer(1000, new FocusCheckListener(this));
        this.pendingKeyTimer = new Timer(2000, new PendingKeyFlushListener(this));
    }
    
    public final void stopFocusTimer() {
        this.focusCheckTimer.stop();
    }
    
    public final void startFocusTimer() {
        this.focusCheckTimer.start();
    }
    
    public final OnScreenKeyboardDialog getImeWindow() {
        return this.imeWindow;
    }
    
    public final synchronized void handleKeyCode(final int keyCode) {
        this.stateTable.playKeySequence(keyCode);
    }
    
    public final synchronized void handleKeyPair(final int code, final int value) {
        this.stateTable.sendKeyState(code, value);
    }
    
    public final void setKeyListener(final KeyListener keyListener) {
        this.keyListener = keyListener;
    }
    
    public final synchronized void dispatchKeyEvent(KeyEvent keyEvent, final Locale locale, final boolean matchHotkeys) {
        this.source = keyEvent.getSource();
        this.locale = locale;
        // KEY_TYPED events skip Alt/Ctrl substitution, the listener and hotkey matching, and go
        // straight to routing.
        if (keyEvent.getID() != KeyEvent.KEY_TYPED) {
            if (matchHotkeys && keyEvent.getSource() == this.source) {
                final HotkeyManager instance = HotkeyManager.getInstance();
                int mappedKeyCode = 0;
                int remapped = 0;
                int modifiers = keyEvent.getModifiers();
                // A key matching the configured Alt code and location becomes VK_ALT (18), with
                // ALT_DOWN_MASK (0x200) added on press. Ctrl works the same way with VK_CONTROL
                // (17) and CTRL_DOWN_MASK (0x80), and because it is tested second it wins if both
                // match.
                if (keyEvent.getKeyCode() == instance.getAltKeyCode() && keyEvent.getKeyLocation() == instance.getAltKeyLocation()) {
                    mappedKeyCode = 18;
                    remapped = 1;
                    if (keyEvent.getID() == KeyEvent.KEY_PRESSED) {
                        modifiers |= 0x200;
                    }
                }
                if (keyEvent.getKeyCode() == instance.getCtrlKeyCode() && keyEvent.getKeyLocation() == instance.getCtrlKeyLocation()) {
                    mappedKeyCode = 17;
                    remapped = 1;
                    if (keyEvent.getID() == KeyEvent.KEY_PRESSED) {
                        modifiers |= 0x80;
                    }
                }
                if (remapped != 0) {
                    // The replacement event carries KEY_LOCATION_LEFT and a space char, so later
                    // stages see an ordinary left Alt or Ctrl.
                    keyEvent = new KeyEvent((Component)keyEvent.getSource(), keyEvent.getID(), keyEvent.getWhen(), modifiers, mappedKeyCode, ' ', 2);
                }
            }
            // The listener receives the rewritten event, whatever the hotkey outcome.
            if (this.keyListener != null) {
                if (keyEvent.getID() == KeyEvent.KEY_PRESSED) {
                    this.keyListener.keyPressed(keyEvent);
                }
                else if (keyEvent.getID() == KeyEvent.KEY_RELEASED) {
                    this.keyListener.keyReleased(keyEvent);
                }
            }
            if (matchHotkeys) {
                // >= 0: index of a completed hotkey, -2: sequence in progress, -1: no match
                final int match = this.matchSequence((keyEvent.getID() == KeyEvent.KEY_RELEASED) ? 1 : 0, keyEvent);
                // A completed hotkey swallows the current event and discards the held ones, so
                // none of the sequence's keys reach the KeyMapper.
                if (match >= 0) {
                    this.pendingEvents.clear();
                    this.pendingKeyTimer.stop();
                    HotkeyManager.getInstance().runCommand(match);
                    this.sequenceStartTime = 0L;
                    return;
                }
                else if (match == -2) {
                    // A fresh copy is stored, so consuming or rewriting the original later does
                    // not change what is replayed. Held events are replayed by the pending timer
                    // unless a match or mismatch clears them first.
                    this.pendingEvents.add(new KeyEvent(keyEvent.getComponent(), keyEvent.getID(), keyEvent.getWhen(), keyEvent.getModifiers(), keyEvent.getKeyCode(), keyEvent.getKeyChar(), keyEvent.getKeyLocation()));
                    this.pendingKeyTimer.start();
                    return;
                }
                else {
                    // On a mismatch the held events are replayed first, so they reach the
                    // KeyMapper ahead of the current event.
                    this.flushPendingEvents();
                }
            }
        }
        if (this.fastPath) {
            this.route_on_keystroke(keyEvent, locale);
            return;
        }
        this.routeMapped(keyEvent, locale);
    }
    
    /**
     * Sends raw codes straight to the KeyMapper without locale remapping, presses as 0 and
     * releases as 1. It ignores KEY_TYPED events and any event whose code is not positive.
     */
    private synchronized void route_on_keystroke(final KeyEvent keyEvent, final Locale locale) {
        if (keyEvent.getID() != KeyEvent.KEY_PRESSED && keyEvent.getID() != KeyEvent.KEY_TYPED) {
            keyEvent.getID();
        }
        if (keyEvent.getID() == KeyEvent.KEY_PRESSED) {
            final int keyCode;
            if ((keyCode = keyEvent.getKeyCode()) <= 0) {
                KeyCodeMapper.clearState();
                return;
            }
            if (this.imeWindow.isVisible()) {
                this.imeWindow.keyboardPanel.updateKeyDisplay(keyEvent, true);
            }
            this.stateTable.processKey(0, keyCode, keyEvent, locale);
        }
        else if (keyEvent.getID() == KeyEvent.KEY_RELEASED) {
            KeyCodeMapper.clearState();
            final int keyCode;
            if ((keyCode = keyEvent.getKeyCode()) > 0) {
                if (this.imeWindow.isVisible()) {
                    this.imeWindow.keyboardPanel.updateKeyDisplay(keyEvent, false);
                }
                this.stateTable.processKey(1, keyCode, keyEvent, locale);
            }
        }
    }
    
    /**
     * Locale-aware path: KeyCodeMapper may rewrite the event, and a positive result from it swaps
     * the press/release value passed to processKey. Composed characters are tracked across press,
     * typed and release through pendingChar.
     */
    private synchronized void routeMapped(final KeyEvent keyEvent, final Locale locale) {
        if (keyEvent.getID() != KeyEvent.KEY_PRESSED && keyEvent.getID() != KeyEvent.KEY_TYPED) {
            keyEvent.getID();
        }
        if (keyEvent.getID() == KeyEvent.KEY_PRESSED) {
            // An undefined key char marks a composed character that arrives with the typed event
            if (keyEvent.getKeyCode() == 0) {
                this.pendingChar = -1;
                // For a composed char, the press sets -2 and is consumed, and the KEY_TYPED event
                // records its char and sends a press. The release, again with an undefined char,
                // is given that recorded char before it is sent.
                if (keyEvent.getKeyChar() == '\uffff') {
                    this.pendingChar = -2;
                    keyEvent.consume();
                    // Korean presses still continue to the mapping below, where KeyCodeMapper
                    // gives code 0 with an undefined char a fixed code.
                    if (!locale.getLanguage().equals("ko")) {
                        return;
                    }
                }
            }
            int released = 0;
            // A positive mapping result sends this press to processKey as a release (1).
            if (KeyCodeMapper.mapKeyEvent(keyEvent, locale) > 0) {
                released = 1;
            }
            KeyCodeMapper.clearState();
            final int keyCode;
            if ((keyCode = keyEvent.getKeyCode()) > 0) {
                if (this.imeWindow.isVisible()) {
                    this.imeWindow.keyboardPanel.updateKeyDisplay(keyEvent, true);
                }
                this.stateTable.processKey(released, keyCode, keyEvent, locale);
                // The codes 240 to 242 from the most recently dispatched source get an immediate
                // release after the press.
                if (keyEvent.getSource() == this.source && (keyCode == 240 || keyCode == 242 || keyCode == 241)) {
                    this.stateTable.processKey(1, keyCode, keyEvent, locale);
                }
                else if (keyCode == 144 && SysUtil.isMac()) {
                    return;
                }
            }
            else {
                KeyCodeMapper.clearState();
            }
        }
        else if (keyEvent.getID() == KeyEvent.KEY_TYPED) {
            KeyCodeMapper.clearState();
            if (keyEvent.getKeyCode() == 0 && this.pendingChar == -2) {
                this.pendingChar = keyEvent.getKeyChar();
                KeyCodeMapper.mapKeyEvent(keyEvent, locale);
                // The typed char is passed to processKey with a null locale.
                this.stateTable.processKey(0, keyEvent.getKeyCode(), keyEvent, null);
            }
        }
        else if (keyEvent.getID() == KeyEvent.KEY_RELEASED) {
            KeyCodeMapper.clearState();
            keyEvent.getKeyCode();
            if (keyEvent.getKeyCode() == 0 && keyEvent.getKeyChar() == '\uffff') {
                // Without a char stored from a KEY_TYPED event, the release is consumed and
                // dropped.
                if (this.pendingChar < 0) {
                    keyEvent.consume();
                    return;
                }
                keyEvent.setKeyChar((char)this.pendingChar);
                this.pendingChar = -1;
            }
            int released = 1;
            // Mirrors the press path: a positive mapping result turns this release into a press
            // (0).
            if (KeyCodeMapper.mapKeyEvent(keyEvent, locale) > 0) {
                released = 0;
            }
            KeyCodeMapper.clearState();
            final int keyCode;
            if ((keyCode = keyEvent.getKeyCode()) > 0) {
                // For code 154 from a JPanel source, a press is sent and shown before the release,
                // so the KeyMapper gets both halves.
                if (keyEvent.getSource() instanceof JPanel && keyCode == 154) {
                    this.imeWindow.keyboardPanel.updateKeyDisplay(keyEvent, true);
                    this.stateTable.processKey(0, keyCode, keyEvent, locale);
                }
                if (this.imeWindow.isVisible()) {
                    this.imeWindow.keyboardPanel.updateKeyDisplay(keyEvent, false);
                }
                this.stateTable.processKey(released, keyCode, keyEvent, locale);
            }
            else {
                KeyCodeMapper.clearState();
            }
        }
    }
    
    /**
     * Replays the held events through routeMapped, even when fastPath is set, using the locale of
     * the last dispatched event, and then empties the buffer.
     */
    final synchronized void flushPendingEvents() {
        this.pendingKeyTimer.stop();
        for (int size = this.pendingEvents.size(), i = 0; i < size; ++i) {
            this.routeMapped((KeyEvent)this.pendingEvents.get(i), this.locale);
        }
        this.pendingEvents.clear();
    }
    
    /**
     * Advances every configured hotkey sequence by one key and returns the index of a completed
     * one, -2 if any sequence is part-way, or -1 otherwise. A key is identified by KeyMapper's id
     * for its code and location, with bit 0x8000 set for a release, so a sequence can require
     * presses and releases in order.
     */
    private int matchSequence(final int released, final KeyEvent keyEvent) {
        int keyId = KeyMapper.keyIdFromCode(KeyMapper.normalizeKeyLocation(keyEvent.getKeyCode(), keyEvent.getKeyLocation()));
        if (released != 0) {
            keyId |= 0x8000;
        }
        // Sequences not completed within two seconds start over
        if (this.sequenceStartTime != 0L && System.currentTimeMillis() - this.sequenceStartTime > 2000L) {
            this.sequenceStartTime = 0L;
            for (int i = 0; i < this.candidateSequences.size(); ++i) {
                ((CommandEntry)this.candidateSequences.get(i)).reset();
            }
        }
        int partial = -1;
        this.candidateSequences = HotkeyManager.getInstance().getCommands();
        int result;
        if (this.candidateSequences != null && this.candidateSequences.size() != 0) {
            int completed = -1;
            for (int j = 0; j < this.candidateSequences.size(); ++j) {
                final CommandEntry sequence = (CommandEntry)this.candidateSequences.get(j);
                int position = sequence.position;
                int nextPosition;
                if (sequence.data == null) {
                    nextPosition = 0;
                }
                else if (sequence.position > sequence.data.length) {
                    nextPosition = 0;
                }
                else {
                    // Each step is a 4-byte big-endian key id read at position + 2, and data[0]
                    // holds the position at which the sequence is complete. With data[0] of 8, two
                    // matching keys move position from 0 to 4 to 8 and complete it.
                    if (keyId == SysUtil.readIntBE(sequence.data, position + 2)) {
                        position += 4;
                        sequence.keySum += keyId;
                    }
                    else {
                        // A key that does not match drops this sequence back to position 0; the
                        // same key is not tested against its first step.
                        position = 0;
                    }
                    nextPosition = position;
                }
                if (nextPosition == 0) {
                    sequence.reset();
                }
                else {
                    partial = -2;
                    sequence.position = nextPosition;
                    if (sequence.position == sequence.data[0]) {
                        // Only the first completed sequence in list order counts; the loop stops
                        // there, so later sequences are not advanced for this key.
                        completed = this.candidateSequences.indexOf(sequence);
                        sequence.reset();
                        break;
                    }
                }
            }
            // A completion takes priority over a partial match.
            result = ((completed != -1) ? completed : partial);
        }
        else {
            result = -1;
        }
        switch (result) {
            case -2: {
                // The clock starts at the first key of a partial match and later keys do not move
                // it, so the whole sequence must fit within two seconds.
                if (this.sequenceStartTime == 0L) {
                    this.sequenceStartTime = System.currentTimeMillis();
                    break;
                }
                break;
            }
            case -1: {
                // No sequence advanced, so the clock is cleared and every sequence starts over.
                this.sequenceStartTime = 0L;
                for (int k = 0; k < this.candidateSequences.size(); ++k) {
                    ((CommandEntry)this.candidateSequences.get(k)).reset();
                }
                break;
            }
            default: {
                // A completion that arrives after the two-second limit is reported as no match.
                if (this.sequenceStartTime != 0L && System.currentTimeMillis() - this.sequenceStartTime > 2000L) {
                    this.sequenceStartTime = 0L;
                    for (int l = 0; l < this.candidateSequences.size(); ++l) {
                        ((CommandEntry)this.candidateSequences.get(l)).reset();
                    }
                    return -1;
                }
                ++KeyDispatcher.sequenceMatchCount;
                break;
            }
        }
        return result;
    }
    
    static {
        KeyDispatcher.sequenceMatchCount = 0;
    }
}
