/*
 * Runnable that calls rebuildMenu on its ControlToolbar when run.
 */
package alvodor;

final class ToolbarRunnable implements Runnable {
  private ControlToolbar owner;

  ToolbarRunnable(ControlToolbar owner) {
    this.owner = owner;
  }

  public final void run() {
    this.owner.rebuildMenu();
  }
}
