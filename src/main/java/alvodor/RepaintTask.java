/*
 * Runnable that repaints the frame's display component.
 */
package alvodor;

final class RepaintTask implements Runnable {

  private ClientFrame frame;

  RepaintTask(ClientFrame frame) {
    this.frame = frame;
  }

  public final void run() {
    (this.frame.display).repaint();
  }
}
