/*
 * Runnable that hands a config and its byte data to ClientFrame.handleConfig when run; the size
 * given at construction is stored alongside them.
 */
package alvodor;

final class ImageUpdateTask implements Runnable {

  private ConfigData config;
  private byte[] data;
  private int size;
  private ClientFrame frame;

  ImageUpdateTask(ClientFrame frame, ConfigData config, byte[] data, int size) {
    this.frame = frame;
    this.config = config;
    this.data = data;
    this.size = size;
  }

  public final void run() {
    this.frame.handleConfig(this.config, this.data);
  }
}
