package alvodor;

final class ServerInfo2 {

  String host     = null;
  String user     = null;
  String password;
  int    port;
  String path;
  String name;
}
