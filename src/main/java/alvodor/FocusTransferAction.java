/*
 * Action bound to Tab and Shift+Tab in the server table that moves keyboard focus out of the
 * table, forward or backward, instead of between cells.
 */
package alvodor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTable;

final class FocusTransferAction extends AbstractAction
{
    private boolean forward;
    
    public FocusTransferAction(final LoginFrame loginFrame, final boolean forward) {
        this.forward = forward;
    }
    
    public final void actionPerformed(final ActionEvent actionEvent) {
        // The event source must be a JTable, because the action is only registered in the server
        // table's action map.
        final JTable table = (JTable)actionEvent.getSource();
        if (this.forward) {
            table.transferFocus();
        }
        else {
            table.transferFocusBackward();
        }
    }
}
