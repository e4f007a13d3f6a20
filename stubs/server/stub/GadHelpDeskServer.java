package stub;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Gad server's help desk side: the app's point unit under /gad/app and the
 * account's joins, missions, rewards and inquiries under /gad/account/. Joins, missions and rewards
 * are the ones GadServer keeps in memory; inquiries are kept here. Every answer carries code and
 * message.
 */
public class GadHelpDeskServer implements HttpHandler {
    final GadServer gad;
    final List<Map<String, Object>> inquiries = new ArrayList<>();

    public GadHelpDeskServer(GadServer gad) {
        this.gad = gad;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, Object> answer;
        try {
            answer = answer(exchange);
        } catch (RuntimeException e) {
            answer = GadServer.result(500, String.valueOf(e));
        }
        StubServer.send(exchange, 200, "application/json; charset=utf-8", gad.gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    Map<String, Object> answer(HttpExchange exchange) throws IOException {
        synchronized (gad) {
            Map<String, String> query = StubServer.query(exchange.getRequestURI().getRawQuery());
            String account = query.get("account");
            JsonObject app = gad.app(query.get("app_key"));
            if (app == null) return GadServer.result(10, "등록되지 않은 앱입니다.");
            if (account == null || account.isEmpty()) return GadServer.result(11, "계정 정보가 없습니다.");

            String path = exchange.getRequestURI().getPath();
            if (path.equals("/gad/app")) {
                Map<String, Object> answer = GadServer.result(0, "");
                answer.put("point_unit", app.get("point_unit").getAsString());
                return answer;
            }
            switch (path.substring("/gad/account/".length())) {
                case "joins":
                    return items(gad.joins.values(), account);
                case "missions":
                    return items(gad.missions, account);
                case "rewards":
                    return items(gad.rewards, account);
                case "inquiries":
                    return inquire(account, exchange);
            }
            return GadServer.result(404, "알 수 없는 요청입니다.");
        }
    }

    /** The entries of the account, in the order they were recorded. */
    static Map<String, Object> items(Collection<Map<String, Object>> all, String account) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> item : all) {
            if (item.get("account").equals(account)) items.add(item);
        }
        Map<String, Object> answer = GadServer.result(0, "");
        answer.put("items", items);
        return answer;
    }

    /** Multipart ad_key, content and an optional "upload" image, about an ad the account joined. */
    Map<String, Object> inquire(String account, HttpExchange exchange) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        int images = GadServer.multipart(exchange, fields);
        String adKey = fields.get("ad_key");
        if (!gad.joins.containsKey(account + "/" + adKey)) return GadServer.result(23, "참여 기록이 없습니다.");
        String content = fields.get("content");
        if (content == null || content.trim().isEmpty()) return GadServer.result(28, "문의 내용이 없습니다.");
        Map<String, Object> inquiry = new LinkedHashMap<>();
        inquiry.put("account", account);
        inquiry.put("ad_key", adKey);
        inquiry.put("content", content);
        inquiry.put("images", images);
        inquiry.put("created_at", GadServer.now());
        inquiries.add(inquiry);
        return GadServer.result(0, "문의가 접수되었습니다.");
    }
}
