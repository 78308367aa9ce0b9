/*
 * A small non-modal dialog with a fixed title and one message label centered in a flow layout. All
 * three constructors build it through jbInit. jbInit also creates a 4-second Swing Timer whose
 * listener disposes the dialog, but the timer is started only when the dialog is built with a
 * Dialog owner. setMessage stores the text and, once the label exists, shows it right away.
 */
package alvodor;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.Timer;

/**
 * Non-modal waiting dialog showing a status message.
 */
public final class ProgressDialog extends JDialog {
    private Timer refreshTimer;
    /**
     * jbInit uses this text for the label, so a message set before the label exists is still shown
     * when it is created.
     */
    private String message = "Auto sync in progress";
    private JLabel messageLabel;

    /**
     * Construct the dialog
     */
    public ProgressDialog(Frame frame, boolean b, boolean c) {
        super(frame, false);
        jbInit(false);
    } 
    
    public ProgressDialog(Dialog owner) {
        super(owner, false);
        jbInit(true);
        setLocationRelativeTo(owner);
    }

    public ProgressDialog() {
      refreshTimer = null;
      messageLabel = null;
      jbInit(false);
    } 

    final void setMessage(String message) {
        this.message = message;
        if (this.messageLabel != null) {
            this.messageLabel.setText(this.message);
        }
    }

    /**
     * Component initialization
     */
    private void jbInit(final boolean start) {
        // The window's close button is ignored, so the dialog goes away only through dispose,
        // either from the timer or from a caller.
        this.setDefaultCloseOperation(javax.swing.JDialog.DO_NOTHING_ON_CLOSE);
        this.setBounds(new Rectangle(300, 300, 250, 100));
        this.setTitle("Waiting...");
        messageLabel = new javax.swing.JLabel(message);
        messageLabel.setBorder(BorderFactory.createEmptyBorder(10, 30, 10, 10));
        
        Container contentPane = getContentPane();

        contentPane.setLayout(new java.awt.FlowLayout(FlowLayout.CENTER,0,0));
        contentPane.add(messageLabel);
        
        // Closes the dialog after 4 seconds once started
        refreshTimer = new Timer(4000, new WaitDialogCloser(this));
        if (start) {
          refreshTimer.start();
      }
    }
}
