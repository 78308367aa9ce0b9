/*
 * Finds servers over UDP by sending an 8-byte probe that holds the product key bytes to the
 * discovery address on the default port. It then receives replies with a 5-second timeout for as
 * long as the frame's running flag holds. Each reply is parsed into a ServerInfo and, if accepted,
 * passed to LoginFrame.updateServer. On a timeout with the frame active, a valid port triggers
 * another probe and an invalid one clears the table. Any exception other than the timeout ends the
 * thread.
 */
package alvodor;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.logging.Level;

final class ServerDiscoveryThread extends Thread
{
    private DatagramSocket socket;
    private byte[] receiveBuffer;
    private byte[] sendBuffer;
    private DatagramPacket receivePacket;
    private DatagramPacket broadcastPacket;
    private LoginFrame dlg;
    
    public ServerDiscoveryThread(final LoginFrame dlg, final LoginFrame loginFrame) {
        super();
        this.receiveBuffer = new byte[256];
        this.sendBuffer = new byte[8];
        this.dlg = dlg;
    }
    
    private void sendBroadcast() {
        try {
            final byte[] keyBytes;
            // The key bytes are copied into the start of the reusable send buffer before each
            // send.
            System.arraycopy(keyBytes = AppConfig.getProductKeyBytes(), 0, this.sendBuffer, 0, keyBytes.length);
            this.socket.send(this.broadcastPacket);
        }
        catch (IOException ex) {
            // the failure is not reported
            LoginFrame.class.getName();
            final Level level = Level.SEVERE;
        }
    }
    
    @Override
    public final void run() {
        try {
            this.socket = new DatagramSocket();
            final InetAddress broadcastAddress = InetAddress.getByName(AppConfig.discoveryAddress);
            this.receivePacket = new DatagramPacket(this.receiveBuffer, this.receiveBuffer.length, broadcastAddress, AppConfig.getDefaultPort());
            this.broadcastPacket = new DatagramPacket(this.sendBuffer, this.sendBuffer.length, broadcastAddress, AppConfig.getDefaultPort());
            this.socket.setBroadcast(true);
            // The 5000 ms timeout makes receive throw SocketTimeoutException regularly, which
            // drives the re-probe and lets the running flag be rechecked.
            this.socket.setSoTimeout(5000);
            this.sendBroadcast();
            while (this.dlg.running) {
                try {
                    this.socket.receive(this.receivePacket);
                    final InetAddress address = this.receivePacket.getAddress();
                    final byte[] data = this.receivePacket.getData();
                    new ServerInfo(this.dlg);
                    final byte[] addressBytes = address.getAddress();
                    final int length = this.receivePacket.getLength();
                    final ServerInfo serverInfo;
                    (serverInfo = new ServerInfo(this.dlg)).name = SysUtil.decodeString(data, 0, 20);
                    serverInfo.ip = SysUtil.formatIpv4(addressBytes, 0);
                    final String port = Integer.toString(SysUtil.readIntLE(data, 24));
                    SysUtil.readIntLE(data, 28);
                    serverInfo.port = port;
                    System.arraycopy(data, 32, serverInfo.id, 0, 8);
                    // a long reply carries a display name and extra address info
                    boolean accepted;
                    // A reply of 112 bytes or more is accepted, and a non-zero byte at offset 40
                    // means a longer name there replaces the short one. That length also
                    // guarantees the 16 bytes at offset 96, so a 120-byte reply always gets
                    // extraInfo.
                    if (((accepted = false) || length - 40 >= 72) && (accepted = true) && data[40] != 0) {
                        serverInfo.name = SysUtil.decodeString(data, 40, 53);
                    }
                    if (accepted) {
                        final int remaining;
                        if ((remaining = length - 96) >= 16) {
                            serverInfo.extraInfo = SysUtil.readIpv6(data, 96);
                        }
                    }
                    else if (length - 40 == 0 && (serverInfo.id[0] != 0 || serverInfo.id[1] != 16 || serverInfo.id[2] != 116 || serverInfo.id[3] != 103)) {
                        accepted = true;
                    }
                    if (accepted) {
                        this.dlg.updateServer(serverInfo);
                    }
                }
                catch (SocketTimeoutException ex) {
                    // When the login frame is not the active window, no probe is sent and the loop
                    // waits again.
                    if (!this.dlg.self.isActive()) {
                        continue;
                    }
                    // An unforced check warns only when the port value has changed since the last
                    // check, so repeated timeouts do not repeat the message.
                    if (this.dlg.validatePort(false)) {
                        this.sendBroadcast();
                    }
                    else {
                        this.dlg.clearServers();
                    }
                }
            }
        }
        catch (Exception ex2) {
            // the failure is not reported
            LoginFrame.class.getName();
            final Level level = Level.SEVERE;
        }
    }
}
