/*
 * An action whose constructor ignores the VirtualKeyboard it receives and whose actionPerformed
 * does nothing, so firing it has no effect.
 */
package alvodor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class EmptyAction extends AbstractAction
{
    EmptyAction(final VirtualKeyboard virtualKeyboard) {
    }
    
    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
    }
}
