/*
 * Backend stand-in (stubs/): the servers that the two programs talk to cannot be had here, so this
 * small HTTP server, the JDK's own, answers their requests on this machine. The hosts that the code
 * names resolve to it through the run's jdk.net.hosts.file (stubs/hosts), on port 80 of the
 * loopback address that the property stub.ip gives. A request for the second program's host goes to
 * its own backend; every other request goes to the first program's.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import stub.taojin.TaojinBackend;
import stub.zhuanke.ZhuankeBackend;

public final class StubServer {

    /** The second program's API host (com.fc.zhuanke.api.ApiConfig). */
    public static final String ZHUANKE_HOST = "zhuanke.example";

    private static final String RUNNING = "stub.server.address";

    private final TaojinBackend taojin;
    private final ZhuankeBackend zhuanke;

    private StubServer(TaojinBackend taojin, ZhuankeBackend zhuanke) {
        this.taojin = taojin;
        this.zhuanke = zhuanke;
    }

    /**
     * Starts the server once per JVM (Robolectric loads this class again in each sandbox, so the
     * mark is a system property) and returns the address it listens on, as "host:port".
     */
    public static synchronized String start() throws IOException {
        String running = System.getProperty(RUNNING);
        if (running != null) {
            return running;
        }
        String ip = System.getProperty("stub.ip", "127.0.0.1");
        int port = Integer.getInteger("stub.port", 80);
        StubServer server = new StubServer(new TaojinBackend(), new ZhuankeBackend());
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(ip), port), 0);
        http.createContext("/", server::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        String address = port == 80 ? ip : ip + ":" + port;
        System.setProperty(RUNNING, address);
        return address;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host != null && host.split(":")[0].equalsIgnoreCase(ZHUANKE_HOST)) {
            zhuanke.handle(exchange);
        } else {
            taojin.handle(exchange);
        }
    }

    public static void main(String[] args) throws Exception {
        System.out.println("backend stand-in listening on " + start());
    }
}
