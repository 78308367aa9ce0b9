/*
 * Runnable that logs the source and destination to standard output, then downloads through
 * SysUtil.downloadFile with null as its third argument.
 */
package alvodor;

final class DownloadTask implements Runnable {

  private String url;
  private String destination;

  DownloadTask(ClientFrame frame, String url, String destination) {
    String ur = url;
    this.url = ur;
    String dest = destination;
    this.destination = dest;
  }

  public final void run() {
    String ur = this.url;
    System.out.println(new StringBuilder("download from ").append(ur).append(", to ").append(this.destination).toString());
    String dest = this.destination;
    SysUtil.downloadFile(ur, dest, null);
  }
}
