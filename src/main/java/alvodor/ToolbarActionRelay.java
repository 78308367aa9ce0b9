/*
 * Hands each action event unchanged to the owning ControlToolbar's onAction method.
 */
package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToolbarActionRelay implements ActionListener {
  private ControlToolbar owner;

  ToolbarActionRelay(ControlToolbar owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent event) {
    this.owner.onAction(event);
  }
}
