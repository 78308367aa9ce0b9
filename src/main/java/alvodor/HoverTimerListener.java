package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HoverTimerListener implements ActionListener {
	private EdgeHoverWatcher owner;

	HoverTimerListener(EdgeHoverWatcher watcher) {
		this.owner = watcher;
	}

	public final void actionPerformed(ActionEvent e) {
		owner.checkHover();
	}
}
