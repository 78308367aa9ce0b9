/*
 * Holds connection settings; StartupCheck shows the login window only when host and loginData are
 * both null.
 */
package alvodor;

final class ConnectionArguments {

  String host     = null;
  String loginData = null;
  String connId;
  int    port;
  String userName;
  String password;
}
