package stub;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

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

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        start(port);
        System.out.println("stub server on http://127.0.0.1:" + port + "/");
    }
}
