/*
 * Expands the owning DockablePanel as soon as the pointer enters the component it listens to;
 * autoHide attaches it to the dock icon label.
 */
package alvodor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ExpandOnHoverListener extends MouseAdapter {
  private DockablePanel owner;

  ExpandOnHoverListener(DockablePanel owner) {
    this.owner = owner;
  }

  @Override
  public final void mouseEntered(MouseEvent event) {
    this.owner.expand();
  }
}
