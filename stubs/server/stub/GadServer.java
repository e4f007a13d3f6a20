package stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.imageio.ImageIO;

/**
 * Stand-in for the Gad offerwall server under /gad/. Advertisements and registered apps come from
 * gad_data.json beside this file; joins, rewards and mission submissions are kept in memory. Every
 * JSON answer carries code (0 = success) and message. Each request names app_key and account in
 * its query.
 */
public class GadServer implements HttpHandler {
    public static final int MISSION_VERIFICATION = 0;

    final Gson gson = new Gson();
    final JsonObject data;
    /** account + "/" + ad key -> join (status 0 joined, 1 rewarded) */
    final Map<String, Map<String, Object>> joins = new LinkedHashMap<>();
    final List<Map<String, Object>> rewards = new ArrayList<>();
    final List<Map<String, Object>> missions = new ArrayList<>();

    public GadServer() {
        data = gson.fromJson(new InputStreamReader(
                GadServer.class.getResourceAsStream("gad_data.json"), StandardCharsets.UTF_8), JsonObject.class);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String[] path = exchange.getRequestURI().getPath().substring("/gad/".length()).split("/");
            Map<String, String> query = StubServer.query(exchange.getRequestURI().getRawQuery());
            if (path[0].equals("images")) {
                image(exchange, path[1]);
            } else if (path[0].equals("pages")) {
                StubServer.send(exchange, 200, "text/html; charset=utf-8", page(path[1], query).getBytes(StandardCharsets.UTF_8));
            } else {
                StubServer.send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer(exchange, path, query)).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            StubServer.send(exchange, 200, "application/json; charset=utf-8", gson.toJson(result(500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        }
    }

    synchronized Map<String, Object> answer(HttpExchange exchange, String[] path, Map<String, String> query) throws IOException {
        String account = query.get("account");
        JsonObject app = app(query.get("app_key"));
        if (app == null) return result(10, "등록되지 않은 앱입니다.");
        if (account == null || account.isEmpty()) return result(11, "계정 정보가 없습니다.");

        if (path[0].equals("advertisements") && path.length >= 2) {
            JsonObject ad = advertisement(path[1]);
            if (ad == null) return result(21, "존재하지 않는 광고입니다.");
            String action = path.length > 2 ? path[2] : "";
            if (action.isEmpty()) {
                Map<String, Object> answer = result(0, "");
                answer.put("advertisement", ad);
                return answer;
            } else if (action.equals("join")) {
                return join(account, ad, StubServer.query(body(exchange)));
            } else if (action.equals("complete")) {
                return complete(account, ad, app);
            } else if (action.equals("missions")) {
                return submitMission(account, ad, exchange);
            }
        }
        return result(404, "알 수 없는 요청입니다.");
    }

    /** Ended ads answer 22, ads with a mission under review 24; otherwise the join (new or kept). */
    Map<String, Object> join(String account, JsonObject ad, Map<String, String> fields) {
        String adKey = ad.get("key").getAsString();
        if (ad.has("ended") && ad.get("ended").getAsBoolean()) return result(22, "종료된 광고입니다.");
        for (Map<String, Object> mission : missions) {
            if (mission.get("account").equals(account) && mission.get("ad_key").equals(adKey)
                    && mission.get("status").equals(MISSION_VERIFICATION)) {
                return result(24, "미션 인증을 확인하고 있습니다.");
            }
        }
        Map<String, Object> join = joins.get(account + "/" + adKey);
        if (join == null) {
            join = new LinkedHashMap<>();
            join.put("account", account);
            join.put("status", 0);
            join.put("url", ad.get("url").getAsString());
            join.put("advertisement", ad);
            join.put("info", fields.get("info"));
            join.put("version", fields.get("version"));
            join.put("updated_at", now());
            joins.put(account + "/" + adKey, join);
        }
        Map<String, Object> answer = result(0, "");
        answer.put("join", join);
        return answer;
    }

    /** Rewards a join once: the reward is recorded and the join marked 1. */
    Map<String, Object> complete(String account, JsonObject ad, JsonObject app) {
        Map<String, Object> join = joins.get(account + "/" + ad.get("key").getAsString());
        if (join == null) return result(23, "참여 기록이 없습니다.");
        if (join.get("status").equals(1)) return result(25, "이미 적립된 광고입니다.");
        join.put("status", 1);
        join.put("updated_at", now());
        Map<String, Object> reward = new LinkedHashMap<>();
        reward.put("account", account);
        reward.put("reward_point", ad.get("reward_point").getAsInt());
        reward.put("advertisement", ad);
        reward.put("updated_at", now());
        rewards.add(reward);
        return result(0, ad.get("reward_point").getAsInt() + app.get("point_unit").getAsString() + "가 적립되었습니다.");
    }

    /** Multipart contents and one to three "upload" images; stored for review. */
    Map<String, Object> submitMission(String account, JsonObject ad, HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        int images = multipart(exchange, fields);
        if (images == 0) return result(26, "인증 사진이 없습니다.");
        String contents = fields.get("contents");
        if (contents == null || contents.trim().isEmpty()) return result(27, "인증 내용이 없습니다.");
        Map<String, Object> mission = new LinkedHashMap<>();
        mission.put("account", account);
        mission.put("ad_key", ad.get("key").getAsString());
        mission.put("advertisement", ad);
        mission.put("contents", contents);
        mission.put("images", images);
        mission.put("status", MISSION_VERIFICATION);
        mission.put("updated_at", now());
        missions.add(mission);
        return result(0, "미션 인증이 접수되었습니다.");
    }

    JsonObject app(String appKey) {
        for (JsonElement app : data.getAsJsonArray("apps")) {
            if (app.getAsJsonObject().get("app_key").getAsString().equals(appKey)) return app.getAsJsonObject();
        }
        return null;
    }

    JsonObject advertisement(String key) {
        for (JsonElement ad : data.getAsJsonArray("advertisements")) {
            if (ad.getAsJsonObject().get("key").getAsString().equals(key)) return ad.getAsJsonObject();
        }
        return null;
    }

    /** The page of an ad (its task or its web join), naming the email it was opened with. */
    String page(String key, Map<String, String> query) {
        JsonObject ad = advertisement(key);
        if (ad == null) return "<html><body><p>존재하지 않는 광고입니다.</p></body></html>";
        String email = query.containsKey("email") ? "<p>" + query.get("email") + "</p>" : "";
        return "<html><body><h3>" + ad.get("title").getAsString() + "</h3><p>"
                + ad.getAsJsonObject("detail").get("description").getAsString() + "</p>" + email + "</body></html>";
    }

    /** A plain PNG in a colour taken from the name, so each ad's image differs. */
    void image(HttpExchange exchange, String name) throws IOException {
        BufferedImage image = new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics graphics = image.getGraphics();
        graphics.setColor(new Color(name.hashCode() & 0x7f7f7f));
        graphics.fillRect(0, 0, 320, 160);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        StubServer.send(exchange, 200, "image/png", out.toByteArray());
    }

    static Map<String, Object> result(int code, String message) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", code);
        result.put("message", message);
        return result;
    }

    static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Reads a multipart/form-data body: text parts go into fields; returns the number of file parts. */
    static int multipart(HttpExchange exchange, Map<String, String> fields) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) return 0;
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        // ISO-8859-1 keeps every byte as one char, so file bytes pass through unchanged
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        int files = 0;
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (headers.contains("filename=")) files++;
            else if (name.find()) fields.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return files;
    }
}
