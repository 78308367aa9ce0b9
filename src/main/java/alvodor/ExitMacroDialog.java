package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;

public final class ExitMacroDialog extends JDialog implements ActionListener {
	private JComboBox macroCombo;
	private JButton okButton;
	private JButton cancelButton;

	public ExitMacroDialog(LoginFrame parent, boolean modal) {
		super(parent, "Exit Macro", modal);
		macroCombo = new JComboBox();
		okButton = new JButton("OK");
		cancelButton = new JButton("Cancel");
		macroCombo.addItem(LanguageStrings.getInstance().translate("None"));
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		getContentPane().setLayout(null);
		getContentPane().add(macroCombo);
		getContentPane().add(okButton);
		getContentPane().add(cancelButton);
		macroCombo.setBounds(20, 20, 240, 22);
		okButton.setBounds(50, 60, 90, 26);
		cancelButton.setBounds(150, 60, 90, 26);
		setResizable(false);
		setSize(290, 135);
		setLocationRelativeTo(parent);
		addWindowListener(new WindowAdapter() {
			public final void windowOpened(WindowEvent e) {
				try {
					ClientFrame.connection.sendEncryptedData(15, null, 0, 0, false);
				} catch (Exception ex) {
				}
			}
		});
	}

	final void setMacros(FileInfo info) {
		macroCombo.removeAllItems();
		macroCombo.addItem(LanguageStrings.getInstance().translate("None"));
		int selected = 0;
		for (int index = 0; index < info.count; ++index) {
			String name = SysUtil.decodeString(info.chunks[index], 0, 64);
			macroCombo.addItem(name);
			if (name.equals(info.path)) {
				selected = 1 + index;
			}
		}
		macroCombo.setSelectedIndex(selected);
	}

	public final void actionPerformed(ActionEvent event) {
		if (event.getSource() == okButton) {
			byte[] name = new byte[64];
			byte[] bytes = ((String) macroCombo.getSelectedItem()).getBytes();
			System.arraycopy(bytes, 0, name, 0, bytes.length);
			try {
				ClientFrame.connection.sendEncryptedData(15, name, 0, name.length, false);
			} catch (Exception ex) {
			}
		}
		dispose();
	}
}
