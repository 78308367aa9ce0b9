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
        owner.key9100(event);
    }
}
