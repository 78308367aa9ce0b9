package alvodor;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class FirmwarePathKeyReleasedRelay extends KeyAdapter {
    private SettingsDialog owner;
    
    FirmwarePathKeyReleasedRelay(SettingsDialog owner) {
        this.owner = owner;
    }
    
    @Override
    public final void keyReleased(KeyEvent event) {
        SettingsDialog.firmwarePathKeyReleased(owner, event);
    }
}
