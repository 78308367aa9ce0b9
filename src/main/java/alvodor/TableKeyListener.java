/*
 * While MacroDialog's editMode is 3, forwards key presses and releases to recordKey; typed events
 * are ignored. After each release it also signals that the selected table row changed, so the
 * recorded keys show at once.
 */
package alvodor;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class TableKeyListener implements KeyListener {
	private MacroDialog frame;

	TableKeyListener(MacroDialog frame) {
		this.frame = frame;
	}

	public final void keyPressed(KeyEvent ke) {
		Object comp = ke.getSource();
		if (comp != this && frame.editMode == 3)
			frame.recordKey(ke);
	}

	public final void keyReleased(KeyEvent ke) {
		Object comp = ke.getSource();
		if (comp != this && frame.editMode == 3) {
			frame.recordKey(ke);
			int row = frame.macroTable.getSelectedRow();
			// getSelectedRow returns -1 when nothing is selected, and then there is no row to
			// refresh.
			if (row >= 0)
				frame.tableModel.fireTableRowsUpdated(row, row);
		}
	}

	public final void keyTyped(KeyEvent keyevent) {
	}
}
