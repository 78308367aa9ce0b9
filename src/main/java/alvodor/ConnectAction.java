/*
 * Swing action behind the Login button and the Enter key in the server table, toggling the
 * session. When not logged in, it validates the port and moves the host to the newest end of the
 * history. It then saves the history and port, connects, tries a login without credentials and
 * updates the frame. When logged in, it logs out.
 */
package alvodor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ConnectAction extends AbstractAction
{
    private LoginFrame dlg;
    
    ConnectAction(final LoginFrame dlg) {
        super();
        this.dlg = dlg;
    }
    
    public final void actionPerformed(final ActionEvent actionEvent) {
        final String typed;
        // Returns early while the login button is disabled, or while the host editor text or the
        // port field is empty, so Enter in the table cannot start a login with missing input.
        if (!this.dlg.loginButton.isEnabled() || (typed = (String)this.dlg.hostCombo.getEditor().getItem()) == null || typed.length() <= 0 || this.dlg.portField.getText().length() <= 0) {
            return;
        }
        if (!this.dlg.loggedIn) {
            final String item = (String)this.dlg.hostCombo.getEditor().getItem();
            final String text = this.dlg.portField.getText();
            if (this.dlg.validatePort(true)) {
                final String host = item;
                // Removes a case-insensitive duplicate of the host, so re-adding it moves it to
                // the end instead of listing it twice.
                for (int size = this.dlg.recentHosts.size(), i = 0; i < size; ++i) {
                    final String recent;
                    if ((recent = (String)this.dlg.recentHosts.get(i)).equalsIgnoreCase(host)) {
                        this.dlg.recentHosts.remove(i);
                        break;
                    }
                }
                // With 17 stored entries the oldest, at index 0, is dropped, and appending the new
                // host makes 17 again.
                if (this.dlg.recentHosts.size() > 16) {
                    this.dlg.recentHosts.remove(0);
                }
                this.dlg.recentHosts.add(host);
                this.dlg.hostCombo.removeAllItems();
                // The combo lists the history in reverse, so the newest host is index 0 and is the
                // one selected.
                for (int j = this.dlg.recentHosts.size() - 1; j >= 0; --j) {
                    this.dlg.hostCombo.addItem(this.dlg.recentHosts.get(j));
                }
                this.dlg.hostCombo.setSelectedIndex(0);
                ClientFrame.settings.setServerList(this.dlg.recentHosts);
                ClientFrame.settings.setPort(text);
                this.dlg.selectedHost = item;
                // validatePort has already parsed this text and accepted it as a value from 1 to
                // 65535.
                this.dlg.selectedPort = Integer.parseInt(text);
                if (!ClientFrame.connection.connect(this.dlg.selectedHost, this.dlg.selectedPort)) {
                    this.dlg.appendLog("Cannot connect to server!");
                    return;
                }
                // Only after the socket connects is the credential-less login tried; failure
                // closes the connection and resets the frame's buttons.
                if (ClientFrame.connection.connectWithoutCredentials()) {
                    ClientFrame.getInstance().bindComponents();
                SysUtil.sleepMillis(1000L);
                this.dlg.setConnected(true);
                }
                else {
                    ClientFrame.connection.disconnect();
                    this.dlg.setConnected(false);
                }
            }
        }
        else {
            this.dlg.logout();
        }
    }
}
