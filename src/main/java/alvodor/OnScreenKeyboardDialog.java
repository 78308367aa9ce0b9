package alvodor;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Locale;

import javax.swing.JDialog;

public final class OnScreenKeyboardDialog extends JDialog implements KeyListener, ActionListener {

    VirtualKeyboard keyboardPanel;

    private KeyDispatcher dispatcher;

    private boolean initialized = false;

    public OnScreenKeyboardDialog(Frame owner, KeyDispatcher dispatcher) {
        super(owner, "On-screen Keyboard", false);
        this.dispatcher = dispatcher;
        keyboardPanel = new VirtualKeyboard();
        keyboardPanel.setKeyListener(this);
        keyboardPanel.setPreferredSize(new Dimension(414, 190));
        getContentPane().add(keyboardPanel);
        setResizable(false);
    }

    public final boolean isInitialized() {
        return initialized;
    }

    public final void showKeyboard() {
        if (!initialized) {
            keyboardPanel.loadIcons();
            keyboardPanel.expandButton.addActionListener(this);
            keyboardPanel.setLanguageIndex(ClientFrame.settings.getSoftKeyIndex());
            initialized = true;
        }
        pack();
    }

    public final void setModifierState(boolean capsLock, boolean numLock, boolean scrollLock) {
        keyboardPanel.setIndicators(capsLock, scrollLock, numLock);
    }

    private Locale getLayoutLocale() {
        String[] code = keyboardPanel.getLanguageCode(keyboardPanel.getLanguageIndex()).split("_");
        if (code.length > 1) {
            return new Locale(code[0], code[1]);
        }
        return new Locale(code[0]);
    }

    public final void keyPressed(KeyEvent e) {
        dispatcher.dispatchKeyEvent(e, getLayoutLocale(), false);
    }

    public final void keyReleased(KeyEvent e) {
        dispatcher.dispatchKeyEvent(e, getLayoutLocale(), false);
    }

    public final void keyTyped(KeyEvent e) {
        dispatcher.handleKeyCode(e.getKeyCode());
    }

    public final void actionPerformed(ActionEvent e) {
        if (keyboardPanel.expandButton.getText().equals(">")) {
            keyboardPanel.expandButton.setText("<");
            keyboardPanel.setPreferredSize(new Dimension(628, 190));
        } else {
            keyboardPanel.expandButton.setText(">");
            keyboardPanel.setPreferredSize(new Dimension(414, 190));
        }
        pack();
    }
}
