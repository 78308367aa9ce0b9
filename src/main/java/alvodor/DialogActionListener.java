/*
 * Forwards every action event, together with the SettingsDialog supplied at construction, to the
 * static SettingsDialog.onServerTwoToggled handler.
 */
package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogActionListener implements ActionListener {

	DialogActionListener(SettingsDialog frame) {
		this.frame = frame;
	}

	public final void actionPerformed(ActionEvent e) {
		SettingsDialog.onServerTwoToggled(frame, e);
	}

	private SettingsDialog frame;
}
