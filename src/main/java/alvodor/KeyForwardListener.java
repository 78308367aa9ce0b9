/*
 * Passes key presses and releases to MacroDialog.recordKey only while the dialog's editMode is 1.
 * Typed events are ignored, so each keystroke reaches recordKey as a down event and an up event.
 */
package alvodor;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class KeyForwardListener implements KeyListener {
	private MacroDialog frame;

	KeyForwardListener(MacroDialog frame) {
		this.frame = frame;
	}

	public final void keyPressed(KeyEvent ke) {
		Object comp = ke.getSource();
		if (comp != this && frame.editMode == 1)
			frame.recordKey(ke);
	}

	public final void keyReleased(KeyEvent ke) {
		Object comp = ke.getSource();
		if (comp != this && frame.editMode == 1)
			frame.recordKey(ke);
	}

	public final void keyTyped(KeyEvent keyevent) {
	}
}
