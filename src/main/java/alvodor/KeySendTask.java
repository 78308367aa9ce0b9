package alvodor;

import java.awt.Component;
import java.util.Vector;

final class KeySendTask implements Runnable {

    private Component component;

    private int keyCode;

    private Vector keys;

    private HotkeyManager owner;

    KeySendTask(HotkeyManager owner, Component component,
            int keyCode, Vector keys) {
        this.owner = owner;
        this.component = component;
        this.keyCode = keyCode;
        this.keys = keys;
    }

    public final void run() {
        int count = keys.size();
        owner.sending = true;
        for (int i = 0; i < count; i++) {
            LayoutBox box = (LayoutBox) keys.get(i);
            if (this.keyCode == HotkeyManager.PRIORITY_NORMAL) {
                SysUtil.sleepMillis(box.left); // in execute mode, box.left stores
                                            // the delayed time
            } else {
                if (i % 10 == 9) // in replay mode, every ten actions delay 300ms
                    SysUtil.sleepMillis(300);
            }
            if ((box.height & 0x8000) == 0)
                continue;
            boolean pressed = true;
            if (box.height == HotkeyManager.KEY_RELEASED_EVENT)
                pressed = false;
            ClientFrame form = ClientFrame.getInstance();
            form.keyboardManager.getImeWindow().keyboardPanel.dispatchKey(this.component, 0, box.top,
                    (char) 32, box.width, pressed);
        }
        owner.sending = false;
    }
}
