/*
 * Small non-modal toolbar with Record, Done, Cancel and Show buttons that all report to one
 * caller-supplied ActionListener. The listener tells the buttons apart by action command:
 * "RecordControl" for Record, and the button's label for each of the others. The dialog opens at
 * the parent's top-left corner and ignores the default close. When the window is closed it hides
 * itself and asks ClientFrame to restore focus. As its last step, construction registers the
 * dialog with ClientFrame.listeners.
 */
package alvodor;

import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;

public final class MacroRecordDialog extends JDialog {
	public JButton recordButton;
	private JButton doneButton;
	private JButton cancelButton;
	JButton showButton;

	public MacroRecordDialog(JFrame parent, ActionListener listener) {
		super(parent, "Macro", false);
		recordButton = new JButton("Record");
		doneButton = new JButton("Done");
		cancelButton = new JButton("Cancel");
		showButton = new JButton("Show");
		new JFrame();
		// Zero margins let each label fit inside a 50-pixel-wide button.
		recordButton.setMargin(new Insets(0, 0, 0, 0));
		doneButton.setMargin(new Insets(0, 0, 0, 0));
		cancelButton.setMargin(new Insets(0, 0, 0, 0));
		showButton.setMargin(new Insets(0, 0, 0, 0));
		// The buttons sit side by side at x = 0, 50, 100 and 150, forming a 200x25 row. The 210x60
		// window set below leaves space around it.
		recordButton.setBounds(0, 0, 50, 25);
		doneButton.setBounds(50, 0, 50, 25);
		cancelButton.setBounds(100, 0, 50, 25);
		showButton.setBounds(150, 0, 50, 25);
		recordButton.addActionListener(listener);
		// Record gets a fixed command instead of its label, so the listener still recognises it if
		// the public button's text is changed.
		recordButton.setActionCommand("RecordControl");
		doneButton.setActionCommand(doneButton.getText());
		doneButton.addActionListener(listener);
		cancelButton.addActionListener(listener);
		cancelButton.setActionCommand(cancelButton.getText());
		showButton.addActionListener(listener);
		showButton.setActionCommand(showButton.getText());
		// The close box itself does nothing; the windowClosing handler below decides the outcome.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setFocusable(true);
		getContentPane().setLayout(null);
		getContentPane().add(recordButton);
		getContentPane().add(doneButton);
		getContentPane().add(cancelButton);
		getContentPane().add(showButton);
		setResizable(false);
		int w = 210;
		int h = 60;
		setSize(w, h);
		// Reads the parent's bounds here, so the parent frame should already be placed when this
		// dialog is built.
		Rectangle parentBounds = getParent().getBounds();
		int posLeft = parentBounds.x;
		int posTop = parentBounds.y;
		setLocation(new Point(posLeft, posTop));
		addWindowListener(new WindowAdapter() {
			public final void windowClosing(WindowEvent e) {
				MacroRecordDialog.this.setVisible(false);
				ClientFrame.getInstance().restoreFocus();
			}
		});
		ClientFrame.listeners.registerWindow(this);
	}
}
