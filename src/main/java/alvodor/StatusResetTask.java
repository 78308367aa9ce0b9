/*
 * Run on its own thread by flashMessage: it waits six seconds, restarts the panel's timer unless
 * the panel is hovered, then re-enables label updates and rebuilds the label.
 */
package alvodor;

final class StatusResetTask implements Runnable {
  private DockablePanel owner;

  StatusResetTask(DockablePanel owner) {
    this.owner = owner;
  }

  public final void run() {
    SysUtil.sleepMillis(6000L);
    if (!this.owner.hoverLock) {
      this.owner.restoreTimer.start();
    }

    this.owner.suppressUpdates = false;
    this.owner.updateLabel();
  }
}
