/*
 * Closes the owning About dialog when the Ok button fires, hiding it first and then releasing its
 * window resources.
 */
package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AboutOkListener implements ActionListener {
    private AboutDialog owner;
    
    AboutOkListener(AboutDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent e) {
        owner.setVisible(false);
        owner.dispose();
    }
}
