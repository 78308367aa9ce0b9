package alvodor;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

// Adds or edits one IP filter range of the Security page: start and end address, IPv4 or IPv6
public final class IpFilterDialog extends JDialog implements ActionListener {
    private JLabel startLabel = new JLabel("Start IP:");
    private JLabel endLabel = new JLabel("End IP:");
    private JTextField startField = new JTextField();
    private JTextField endField = new JTextField();
    private JButton okButton = new JButton("OK");
    private JButton cancelButton = new JButton("Cancel");
    private IpAddress start = new IpAddress();
    private IpAddress end = new IpAddress();
    private boolean accepted;

    public IpFilterDialog(Dialog owner, boolean modal) {
        super(owner, modal);
        setTitle("IP Filter");
        setResizable(false);
        getContentPane().setLayout(null);
        getContentPane().add(startLabel);
        startLabel.setBounds(20, 20, 70, 24);
        getContentPane().add(startField);
        startField.setBounds(90, 20, 260, 24);
        getContentPane().add(endLabel);
        endLabel.setBounds(20, 54, 70, 24);
        getContentPane().add(endField);
        endField.setBounds(90, 54, 260, 24);
        okButton.addActionListener(this);
        getContentPane().add(okButton);
        okButton.setBounds(170, 94, 85, 26);
        cancelButton.addActionListener(this);
        getContentPane().add(cancelButton);
        cancelButton.setBounds(265, 94, 85, 26);
        setSize(380, 170);
        SysUtil.bindEscapeButton(getRootPane(), okButton, cancelButton);
        ClientFrame.listeners.register(this);
    }

    final boolean showDialog() {
        setLocationRelativeTo(getOwner());
        setVisible(true);
        return accepted;
    }

    final void setRange(IpAddress start, IpAddress end) {
        startField.setText(start.toString());
        endField.setText(end.toString());
    }

    final void readRange(IpAddress start, IpAddress end) {
        start.copyFrom(this.start);
        end.copyFrom(this.end);
    }

    private static boolean parse(JTextField field, IpAddress address) {
        String text = field.getText().trim();
        return (text.indexOf(':') >= 0 || text.matches("\\d{1,3}(\\.\\d{1,3}){3}")) && SysUtil.parseAddress(text, address) != 0;
    }

    public final void actionPerformed(ActionEvent event) {
        if (event.getSource() == okButton) {
            if (!parse(startField, start) || !parse(endField, end) || start.family != end.family) {
                SysUtil.showMessage(this, "Invalid IP address. Please try again.", "Message", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            accepted = true;
        }
        dispose();
    }
}
