/*
 * Handles a request to close the window by hiding and disposing the About dialog, the same steps
 * the Ok button's listener takes.
 */
package alvodor;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class AboutWindowCloseAdapter extends WindowAdapter {
    private AboutDialog owner;
    
    AboutWindowCloseAdapter(AboutDialog owner) {
        this.owner = owner;
    }
    
    @Override
    public final void windowClosing(WindowEvent e) {
        owner.setVisible(false);
        owner.dispose();
    }
}
