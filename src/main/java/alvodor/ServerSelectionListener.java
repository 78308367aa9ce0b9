/*
 * When a row of the server table is selected, copies that server's IP into the host combo editor
 * and its port into the port field, ready for Login. Events that are still adjusting, and a
 * cleared selection (index -1), are ignored.
 */
package alvodor;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class ServerSelectionListener implements ListSelectionListener
{
    private LoginFrame dlg;
    
    ServerSelectionListener(final LoginFrame dlg) {
        this.dlg = dlg;
    }
    
    public final void valueChanged(final ListSelectionEvent listSelectionEvent) {
        if (listSelectionEvent.getValueIsAdjusting()) {
            return;
        }
        final ListSelectionModel listSelectionModel;
        final int minSelectionIndex;
        if ((minSelectionIndex = (listSelectionModel = (ListSelectionModel)listSelectionEvent.getSource()).getMinSelectionIndex()) >= 0) {
            final ServerInfo serverInfo;
            // The selection index works as an index into servers because the table rows are that
            // same Vector, in the same order.
            if ((serverInfo = (ServerInfo)this.dlg.servers.get(minSelectionIndex)) != null) {
                this.dlg.hostCombo.getEditor().setItem(serverInfo.ip);
                this.dlg.portField.setText(serverInfo.port);
            }
        }
    }
}
