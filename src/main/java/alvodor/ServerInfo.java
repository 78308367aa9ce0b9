/*
 * Mutable record of one discovered server, filled by ServerDiscoveryThread and shown by
 * ServerTableModel.
 */
package alvodor;

final class ServerInfo
{
    byte[] id;
    String name;
    String ip;
    String port;
    String extraInfo;
    long lastSeen;
    
    ServerInfo(final LoginFrame loginFrame) {
        this.id = new byte[8];
    }
}
