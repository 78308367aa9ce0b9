package alvodor;

final class ServerInfo2 {

  String host     = null;
  String user     = null;
  String connId;
  int    port;
  String path;
  String name;
}
