/*
 * Routes each action event to SettingsDialog's static onIpv6AutoSelected, together with the dialog
 * given at construction.
 */
package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditorActionListener implements ActionListener {

  private SettingsDialog editor;

  EditorActionListener(SettingsDialog dlg) {
    this.editor = dlg;
  }

  public final void actionPerformed(ActionEvent ev) {
    SettingsDialog.onIpv6AutoSelected(this.editor, ev);
  }
}
