/*
 * Swing action that passes each event to the first listener in the array it was built with, and
 * does nothing when the array is empty.
 */
package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;

final class ListenerArrayAction extends AbstractAction
{
    private ActionListener actionListeners[];

    ListenerArrayAction(ActionListener al[])
    {
        super();
        actionListeners = al;
    }

    public final void actionPerformed(ActionEvent ae)
    {
        if(actionListeners.length > 0)
            actionListeners[0].actionPerformed(ae);
    }
}
