package alvodor;

final class StartupCheck implements Runnable {

  private ServerInfo2 state;

  StartupCheck(ServerInfo2 state) {
    this.state = state;
  }

  public final void run() {
    ServerInfo2 state = this.state;
    boolean answer = false;
    if (state.host == null && state.user == null) {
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
