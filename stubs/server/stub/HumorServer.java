/*
 * Serves a fixed three-link list at the prefix root, a page echoing any numeric post number, and a
 * 404 page for other paths.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the humor site the app shows in its web view: /humor/ lists posts, /humor/N shows
 * post N, any other path is not found.
 */
public class HumorServer implements HttpHandler {
    private static final String PREFIX = "/humor/";

    public static void register(HttpServer server) {
        server.createContext(PREFIX, new HumorServer());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(PREFIX.length());
        int status = 200;
        StringBuilder body = new StringBuilder();
        if (path.isEmpty()) {
            for (int i = 1; i <= 3; i++) {
                body.append("<p><a href=\"").append(PREFIX).append(i).append("\">유머 ").append(i).append("</a></p>");
            }
        } else if (path.matches("\\d+")) {
            body.append("<p>유머 ").append(path).append("</p><p><a href=\"").append(PREFIX).append("\">목록</a></p>");
        } else {
            status = 404;
            body.append("<p>없는 글입니다.</p>");
        }
        byte[] page = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>유머 게시판</title></head><body><h1>유머 게시판</h1>"
                + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
        StubServer.send(exchange, status, "text/html; charset=utf-8", page);
    }
}
