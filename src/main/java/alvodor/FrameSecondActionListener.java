/*
 * Hands each action event to the static MacroDialog.dispatchCommand, passing the MacroDialog
 * supplied at construction along with the event.
 */
package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FrameSecondActionListener implements ActionListener {

	FrameSecondActionListener(MacroDialog frame) {
		this.frame = frame;
	}

	public final void actionPerformed(ActionEvent e) {
		MacroDialog.dispatchCommand(frame, e);
	}

	private MacroDialog frame;
}
