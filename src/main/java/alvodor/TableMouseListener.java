/*
 * Sends clicks on the macro dialog's table to MacroDialog.onHeaderClick, the same static handler
 * MacroListDialog uses for its header.
 */
package alvodor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class TableMouseListener extends MouseAdapter {
	TableMouseListener(MacroDialog frame) {
		this.frame = frame;
	}

	public final void mouseClicked(MouseEvent mouseevent) {
		MacroDialog.onHeaderClick(frame.macroTable, mouseevent);
	}

	private MacroDialog frame;
}
