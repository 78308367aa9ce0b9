/*
 * Runnable that makes the frame's applyDlg visible when run.
 */
package alvodor;

final class ShowFrameTask implements Runnable {

  private ClientFrame frame;

  ShowFrameTask(ClientFrame frame) {
    this.frame = frame;
  }

  public final void run() {
    (this.frame.applyDlg).setVisible(true);
  }
}
