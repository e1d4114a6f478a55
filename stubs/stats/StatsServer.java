/*
 * Stand-in for the play-count stats server, which can't be had here. It prints the path and query
 * of each request it gets and answers 200 with no body. The game reaches it through a proxy
 * setting on its JVM: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 *
 * Start: java -cp target/classes stats.StatsServer PORT
 */
package stats;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StatsServer {
    public final HttpServer server;
    /** Each request's path and query, as "path?query", in the order they came. */
    public final List<String> requests = new CopyOnWriteArrayList<String>();

    public StatsServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            URI uri = exchange.getRequestURI();
            String line = uri.getPath() + (uri.getQuery() == null ? "" : "?" + uri.getQuery());
            requests.add(line);
            System.out.println("stats " + exchange.getRequestMethod() + " " + line);
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StatsServer stats = new StatsServer(Integer.parseInt(args[0]));
        System.out.println("stats server on 127.0.0.1:" + stats.port());
    }
}
