/*
 * Starts the session: with neither host nor login data given it shows the login window, otherwise
 * it connects with the given arguments. If either returns false it closes the key hook and exits
 * the JVM with status 0.
 */
package alvodor;

final class StartupCheck implements Runnable {

  private ConnectionArguments state;

  StartupCheck(ConnectionArguments state) {
    this.state = state;
  }

  public final void run() {
    ConnectionArguments state = this.state;
    boolean answer = false;
    // Only both fields null leads to the login window; either one set goes straight to connect.
    if (state.host == null && state.loginData == null) {
      answer = ClientFrame.showLoginWindow();
    } else {
      answer = ClientFrame.connect(this.state);
    }
    if (!answer) {
      ClientFrame.closeKeyHook();
      System.exit(0);
    }
  }
}
