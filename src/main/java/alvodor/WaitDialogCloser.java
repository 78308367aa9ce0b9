package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 
 * Permet de refermer automatiquement la fenetre d'attente si l'attente est
 * trop longue.
 */
final class WaitDialogCloser implements ActionListener {

    private ProgressDialog dialog;

    WaitDialogCloser(ProgressDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Called on the event dispatch thread by the Swing Timer, so disposing here is allowed.
     */
    public final void actionPerformed(ActionEvent e) {
        dialog.dispose();
    }
}
