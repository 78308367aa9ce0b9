// Stands in for the KVM-over-IP device's discovery responder: answers on 127.0.0.1, to the sender only.
package standin;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

final class Discovery extends Thread {
    private final KvmDevice device;
    private final DatagramSocket socket;

    Discovery(KvmDevice device, int port) throws IOException {
        super("stand-in discovery");
        this.device = device;
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        setDaemon(true);
    }

    int port() {
        return socket.getLocalPort();
    }

    void close() {
        socket.close();
    }

    public void run() {
        byte[] buffer = new byte[256];
        while (!socket.isClosed()) {
            try {
                DatagramPacket request = new DatagramPacket(buffer, buffer.length);
                socket.receive(request);
                if (request.getAddress().equals(socket.getLocalAddress())) {
                    byte[] reply = device.discoveryReply();
                    socket.send(new DatagramPacket(reply, reply.length, request.getAddress(), request.getPort()));
                }
            } catch (IOException e) {
                // closed
            }
        }
    }
}
