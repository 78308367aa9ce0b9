/*
 * Runnable that sets the frame's content size to the stored width and height, then calls
 * applyZoom, in that order.
 */
package alvodor;

final class SizeUpdateTask implements Runnable {

  private int width;
  private int height;
  private ClientFrame frame;

  SizeUpdateTask(ClientFrame frame, int width, int height) {
    this.frame = frame;
    this.width = width;
    this.height = height;
  }

  public final void run() {
    this.frame.setContentSize(this.width, this.height);
    this.frame.applyZoom();
  }
}
