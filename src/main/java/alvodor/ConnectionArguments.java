package alvodor;

final class ConnectionArguments {

  String host     = null;
  String user     = null;
  String connId;
  int    port;
  String path;
  String name;
}
