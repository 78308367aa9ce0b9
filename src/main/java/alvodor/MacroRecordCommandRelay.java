package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MacroRecordCommandRelay implements ActionListener {

	MacroRecordCommandRelay(MacroDialog frame) {
		this.frame = frame;
	}

	public final void actionPerformed(ActionEvent e) {
		MacroDialog.handleRecordCommand(frame, e);
	}

	private MacroDialog frame;
}
