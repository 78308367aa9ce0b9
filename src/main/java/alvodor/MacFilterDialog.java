package alvodor;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

// Adds or edits one MAC filter address of the Security page, typed as twelve hexadecimal digits
public final class MacFilterDialog extends JDialog implements ActionListener {
    private JLabel addressLabel = new JLabel("MAC Address:");
    private JTextField addressField = new JTextField();
    private JButton okButton = new JButton("OK");
    private JButton cancelButton = new JButton("Cancel");
    private boolean accepted;

    public MacFilterDialog(Dialog owner, boolean modal) {
        super(owner, modal);
        setTitle("MAC Filter");
        setResizable(false);
        getContentPane().setLayout(null);
        getContentPane().add(addressLabel);
        addressLabel.setBounds(20, 20, 90, 24);
        addressField.setDocument(new LimitedFilterDocument(12, 3));
        getContentPane().add(addressField);
        addressField.setBounds(110, 20, 160, 24);
        okButton.addActionListener(this);
        getContentPane().add(okButton);
        okButton.setBounds(90, 60, 85, 26);
        cancelButton.addActionListener(this);
        getContentPane().add(cancelButton);
        cancelButton.setBounds(185, 60, 85, 26);
        setSize(300, 135);
        SysUtil.bindEscapeButton(getRootPane(), okButton, cancelButton);
        ClientFrame.listeners.register(this);
    }

    final boolean showDialog() {
        setLocationRelativeTo(getOwner());
        setVisible(true);
        return accepted;
    }

    final void setAddress(byte[] address) {
        addressField.setText(SysUtil.macToUpperHex(address));
    }

    final void readAddress(byte[] address) {
        SysUtil.parseMac(addressField.getText(), address);
    }

    public final void actionPerformed(ActionEvent event) {
        if (event.getSource() == okButton) {
            if (addressField.getText().length() != 12) {
                SysUtil.showMessage(this, "Invalid MAC address. Please try again.", "Message", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            accepted = true;
        }
        dispose();
    }
}
