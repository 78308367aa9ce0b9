// Stands in for the device's web server that hands out its power-management and telnet tools (two stand-in jars of ToolJar).
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

import com.sun.net.httpserver.HttpServer;

final class ToolServer {
    static final String POWER_FILE = "PowerMan.dat";
    static final String TELNET_FILE = "TelnetViewer.jar";
    /** Room at the end of the power jar (its zip comment) that the client fills with the credentials. */
    private static final int CREDENTIALS = 256;

    private HttpServer server;
    /** Paths asked for, in order. */
    final java.util.List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Serves /PowerMan.dat and /TelnetViewer.jar on 127.0.0.1 (any free port); returns the port. */
    int start() throws IOException {
        byte[] power = powerFile();
        byte[] telnet = jar(null);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path);
            byte[] body = path.equals("/" + POWER_FILE) ? power : path.equals("/" + TELNET_FILE) ? telnet : null;
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        return server.getAddress().getPort();
    }

    void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** The power tool as the client expects it: 16-byte header (u32 LE at 12 = offset of the credentials in the jar), then the jar. */
    private static byte[] powerFile() throws IOException {
        byte[] jar = jar(new String(new char[CREDENTIALS]).replace('\0', '.'));
        ByteBuffer b = ByteBuffer.allocate(16 + jar.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(12, jar.length - CREDENTIALS);
        b.position(16);
        b.put(jar);
        return b.array();
    }

    /** A runnable jar holding ToolJar, with the given zip comment. */
    private static byte[] jar(String comment) throws IOException {
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, ToolJar.class.getName());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (JarOutputStream jar = new JarOutputStream(bytes, manifest);
                InputStream code = ToolJar.class.getResourceAsStream("ToolJar.class")) {
            jar.putNextEntry(new ZipEntry("standin/ToolJar.class"));
            jar.write(code.readAllBytes());
            jar.closeEntry();
            if (comment != null) {
                jar.setComment(comment);
            }
        }
        return bytes.toByteArray();
    }
}
