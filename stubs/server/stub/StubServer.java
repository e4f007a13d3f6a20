package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the servers the app and its SDKs talk to: one program on the JDK's built-in
 * HTTP server, on localhost only. Tests and the start command start it with start(); run on its own
 * it serves until it is stopped. Each served API registers its contexts here.
 */
public class StubServer {
    /** The port the apps' server address settings point at. */
    public static final int PORT = 18480;

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        AdMixerServer.register(server);
        GadServer gad = new GadServer();
        server.createContext("/gad/", gad);
        GadHelpDeskServer helpDesk = new GadHelpDeskServer(gad);
        server.createContext("/gad/account/", helpDesk);
        server.createContext("/gad/app", helpDesk);
        AdMixerMedia.register(server);
        HumorServer.register(server);
        server.start();
        return server;
    }

    /** The fields of a query string or url-encoded form. */
    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    /** Sends a whole answer; an empty body goes with no length. */
    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        start(port);
        System.out.println("stub server on http://127.0.0.1:" + port + "/");
    }
}
