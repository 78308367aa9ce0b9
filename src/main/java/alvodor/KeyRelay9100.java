package alvodor;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class KeyRelay9100 extends KeyAdapter {
    private SettingsDialog owner;
    
    KeyRelay9100(SettingsDialog owner) {
        this.owner = owner;
    }
    
    @Override
    public final void keyReleased(KeyEvent event) {
        SettingsDialog.firmwarePathKeyReleased(owner, event);
    }
}
