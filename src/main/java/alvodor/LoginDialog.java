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
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public final class LoginDialog extends JDialog
{
    String username = "";
    String password = "";
    boolean cancelled = true;
    JTextField userField = new JTextField(16);
    JPasswordField passwordField = new JPasswordField(16);

    public LoginDialog(final Frame owner) {
        super(owner, "Login", true);
        final JPanel fields = new JPanel(new GridLayout(2, 2, 5, 5));
        fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
        fields.add(new JLabel("Username:"));
        fields.add(this.userField);
        fields.add(new JLabel("Password:"));
        fields.add(this.passwordField);
        final JButton okButton = new JButton("OK");
        final JButton cancelButton = new JButton("Cancel");
        final JPanel buttons = new JPanel();
        buttons.add(okButton);
        buttons.add(cancelButton);
        this.getContentPane().add(fields, BorderLayout.CENTER);
        this.getContentPane().add(buttons, BorderLayout.SOUTH);
        this.getRootPane().setDefaultButton(okButton);
        this.userField.setText(ClientFrame.settings.getUser());
        if (ClientFrame.settings.isSavePass()) {
            this.passwordField.setText(ClientFrame.settings.getPassword());
        }
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                LoginDialog.this.username = LoginDialog.this.userField.getText();
                LoginDialog.this.password = new String(LoginDialog.this.passwordField.getPassword());
                LoginDialog.this.cancelled = false;
                ClientFrame.settings.setUser(LoginDialog.this.username);
                LoginDialog.this.dispose();
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                LoginDialog.this.dispose();
            }
        });
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        ClientFrame.listeners.register(this);
        this.pack();
        this.setResizable(false);
        this.setLocationRelativeTo(owner);
    }
}
