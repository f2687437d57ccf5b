/*
 * Stand-in for the game's server (the online ranking and save transfer): a small HTTP server on
 * this machine. It keeps the body of each POST or PUT under its path and hands it back to a GET
 * of that path (404 until something was sent there). The start command and the tests start it
 * and point the game at it through the system property gamedev3.server.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class GameServer {
    private final HttpServer http;
    private final Map<String, byte[]> kept = new ConcurrentHashMap<>();

    private GameServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::answer);
        http.start();
    }

    /** Starts a server on the loopback address at the port (0: any free port). */
    public static GameServer start(int port) throws IOException {
        return new GameServer(port);
    }

    /** The address the game's setting gamedev3.server takes. */
    public String url() {
        return "http://localhost:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        byte[] body = new byte[0];
        int status = 200;
        if (method.equals("POST") || method.equals("PUT")) {
            try (InputStream in = exchange.getRequestBody()) {
                kept.put(path, in.readAllBytes());
            }
        } else if (kept.containsKey(path)) {
            body = kept.get(path);
        } else {
            status = 404;
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs the server on its own: args [port]. */
    public static void main(String[] args) throws IOException {
        GameServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("game server at " + server.url());
    }
}
