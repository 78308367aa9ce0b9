package alvodor;

import java.awt.event.ActionEvent;

final class HotkeyActionTask implements Runnable {

    private int action;

    private HotkeyManager owner;

    HotkeyActionTask(HotkeyManager owner, int action) {
        this.owner = owner;
        this.action = action;
    }

    public final void run() {
        ActionEvent AE;
        ControlToolbar toolbar = owner.frame.getToolbar();
        switch (action) {
        case 0:
            AE = new ActionEvent(this, 0, "Exit");
            break;
        case 1:
            AE = new ActionEvent(this, 0, "Settings");
            break;
        case 2:
            AE = new ActionEvent(this, 0, "ToggleOsd");
            break;
        case 3:
            AE = new ActionEvent(this, 0, "CaliMouse");
            break;
        case 4:
            AE = new ActionEvent(this, 0, "AUTO_SYNC");
            break;
        case 5:
            if (owner.toggleState == -1) {
                if (ClientFrame.settings.getCursorMode() == 2)
                    owner.toggleState = 1;
                else
                    owner.toggleState = 0;
            }
            if (owner.toggleState == 0) {
                AE = new ActionEvent(this, 0,
                        ControlToolbar.cursorCommands[2]);
                owner.toggleState = 1;
            } else {
                AE = new ActionEvent(this, 0,
                        ControlToolbar.cursorCommands[1]);
                owner.toggleState = 0;
            }
            break;
        default:
            return;
        }
        toolbar.onAction(AE);
        return;
        
    }
}
