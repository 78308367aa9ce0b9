package alvodor;

import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JLabel;

public final class ApplyDialog extends JDialog {

  private JLabel statusLabel;

  /**
   * Creates new form ApplyDialog
   */
  public ApplyDialog(java.awt.Frame parent, String title, boolean modal) {
    super(parent, true);

    statusLabel = new JLabel();

    setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
    setTitle("Apply");

    statusLabel.setText("Please wait ...");

    //layout
    org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(
        this.getContentPane());
    this.getContentPane().setLayout(layout);

    layout.setHorizontalGroup(layout.createParallelGroup(1).
                  add(layout.createSequentialGroup().
                      add(27, 27, 27).
                      add(statusLabel, -2, 152, -2).
                      addContainerGap(49, 32767)));

    layout.setVerticalGroup(layout.createParallelGroup(1).
                  add(layout.createSequentialGroup().
                      addContainerGap().
                      add(statusLabel, -2, 34, -2).
                      addContainerGap(24, 32767)));

    //resize
    pack();

    //custom title
    if (title != null) {
      this.setTitle(title);
    }

    //register the dialog
    ClientFrame.listeners.register(this);
  }
}
