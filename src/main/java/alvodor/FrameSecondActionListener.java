package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FrameSecondActionListener implements ActionListener {

	FrameSecondActionListener(MacroDialog frame) {
		this.frame = frame;
	}

	public final void actionPerformed(ActionEvent e) {
		frame.macroListType_actionPerformed(e);
	}

	private MacroDialog frame;
}
