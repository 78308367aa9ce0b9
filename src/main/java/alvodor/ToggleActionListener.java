/*
 * Flips the owning panel's toggled state on each action and swaps the toggle button's icon and
 * tooltip between the active and inactive pair. Hover then follows the toggled state, except for a
 * floating, unpinned panel, where the mouse handlers manage hover.
 */
package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToggleActionListener implements ActionListener {
  private DockablePanel owner;

  ToggleActionListener(DockablePanel owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent event) {
    this.owner.toggled = !this.owner.toggled;
    if (this.owner.toggled) {
      this.owner.toggleButton.setIcon(this.owner.activeIcon);
      this.owner.toggleButton.setToolTipText(this.owner.activeTooltip);
    } else {
      this.owner.toggleButton.setIcon(this.owner.inactiveIcon);
      this.owner.toggleButton.setToolTipText(this.owner.inactiveTooltip);
    }

    if (this.owner.dockSide != 4 || this.owner.pinned) {
      this.owner.setHovered(this.owner.toggled);
    }

  }
}
