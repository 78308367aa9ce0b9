package alvodor;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public final class ChangePasswordDialog extends JDialog
{
    private boolean accepted = false;
    JPasswordField newField = new JPasswordField(16);
    JPasswordField confirmField = new JPasswordField(16);

    public ChangePasswordDialog(final Frame owner, final boolean modal, final String user, final DeviceStatus state) {
        super(owner, "Change Password", modal);
        final JPanel fields = new JPanel(new GridLayout(3, 2, 5, 5));
        fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
        fields.add(new JLabel("Username:"));
        fields.add(new JLabel(user));
        fields.add(new JLabel("New Password:"));
        fields.add(this.newField);
        fields.add(new JLabel("Confirm Password:"));
        fields.add(this.confirmField);
        final JButton okButton = new JButton("OK");
        final JButton cancelButton = new JButton("Cancel");
        final JPanel buttons = new JPanel();
        buttons.add(okButton);
        buttons.add(cancelButton);
        this.getContentPane().add(fields, BorderLayout.CENTER);
        this.getContentPane().add(buttons, BorderLayout.SOUTH);
        this.getRootPane().setDefaultButton(okButton);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                if (!ChangePasswordDialog.this.getNewPassword().equals(new String(ChangePasswordDialog.this.confirmField.getPassword()))) {
                    SysUtil.showMessage(ChangePasswordDialog.this, "Password mismatch, please try again.", "Message", JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
                ChangePasswordDialog.this.accepted = true;
                ChangePasswordDialog.this.dispose();
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                ChangePasswordDialog.this.dispose();
            }
        });
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        ClientFrame.listeners.register(this);
        this.pack();
        this.setResizable(false);
        this.setLocationRelativeTo(owner);
    }

    final boolean showDialog() {
        this.setVisible(true);
        return this.accepted;
    }

    final String getNewPassword() {
        return new String(this.newField.getPassword());
    }
}
