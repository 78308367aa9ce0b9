/*
 * Reacts only to a window close request and passes it to the MacroDialog's closeWindow method;
 * other window events are ignored.
 */
package alvodor;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class FrameWindowCloseListener extends WindowAdapter {
	FrameWindowCloseListener(MacroDialog frame) {
		this.frame = frame;
	}

	public final void windowClosing(WindowEvent e) {
		frame.closeWindow();
	}

	private MacroDialog frame;
}
