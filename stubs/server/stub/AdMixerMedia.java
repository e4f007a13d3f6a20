package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the AdMixer ad server's video and native answers: VAST (inline, a wrapper, or no ad,
 * as the unit's asset column in admixer_units.txt says) and the native JSON asset, with the media
 * file and images it serves itself and the tracking URLs it records.
 */
public class AdMixerMedia {
    /** the query of each tracking hit, in order */
    public static final List<String> TRACKED = Collections.synchronizedList(new ArrayList<>());

    public static void register(HttpServer server) {
        server.createContext("/admixer/media/", AdMixerMedia::file);
        server.createContext("/admixer/vast", exchange -> StubServer.send(exchange, 200, "text/xml",
                vast(StubServer.query(exchange.getRequestURI().getRawQuery()), base(exchange)).getBytes(StandardCharsets.UTF_8)));
        server.createContext("/admixer/track", exchange -> {
            TRACKED.add(exchange.getRequestURI().getRawQuery());
            StubServer.send(exchange, 200, "text/plain", new byte[0]);
        });
    }

    /** A video ad: VAST in "adm", by the unit's asset kind (inline, wrapper, empty). */
    static String video(String id, String[] unit, Map<String, String> q, String base) {
        String vast = "empty".equals(unit[6]) ? "<VAST version=\"3.0\"/>"
                : "wrapper".equals(unit[6]) ? wrapper(q, base, false) : inline(q, base);
        return "{\"code\":0,\"message\":\"ok\",\"ad_id\":" + AdMixerServer.quote(id + "-video") + ",\"adm\":" + AdMixerServer.quote(vast) + "}";
    }

    /** A native ad: the JSON asset in "adm" by the unit's asset kind, naming the ad unit and size. */
    static String nativeAd(String id, String[] unit, Map<String, String> q, String base) {
        String kind = unit[6];
        String w = q.getOrDefault("width", unit[1]), h = q.getOrDefault("height", unit[2]);
        String track = base + "/admixer/track?adunit_id=" + id + "&event=";
        StringBuilder adm = new StringBuilder("{\"title\":").append(AdMixerServer.quote("AdMixer " + id))
                .append(",\"advertiser\":\"AdMixer\",\"description\":").append(AdMixerServer.quote(id + " " + w + "x" + h))
                .append(",\"cta\":\"바로가기\"");
        if (!kind.equals("text")) {
            adm.append(",\"icon\":").append(AdMixerServer.quote(base + "/admixer/media/admixer_native_icon.png"));
        }
        if (kind.equals("video") || kind.equals("wrapper") || kind.equals("chain")) {
            adm.append(",\"video\":").append(AdMixerServer.quote(kind.equals("video") ? inline(q, base) : wrapper(q, base, kind.equals("chain"))));
        } else if (!kind.equals("text")) {
            adm.append(",\"main_image\":").append(AdMixerServer.quote(base + "/admixer/media/"
                    + (kind.equals("missing-image") ? "missing.png" : "admixer_native_main.png")));
        }
        adm.append(",\"link\":{\"url\":").append(AdMixerServer.quote(base + "/admixer/landing?adunit_id=" + id))
                .append("},\"clicktrackers\":{\"click\":").append(AdMixerServer.quote(track + "click"))
                .append("},\"eventtrackers\":{\"impression\":").append(AdMixerServer.quote(track + "impression")).append('}');
        if (!kind.equals("text")) {
            adm.append(",\"privacy\":{\"imageurl\":").append(AdMixerServer.quote(base + "/admixer/media/admixer_native_privacy.png"))
                    .append(",\"clickurl\":").append(AdMixerServer.quote(base + "/admixer/landing?privacy=" + id)).append('}');
        }
        adm.append('}');
        return "{\"code\":0,\"message\":\"ok\",\"ad_id\":" + AdMixerServer.quote(id + "-native") + ",\"adm\":" + AdMixerServer.quote(adm.toString()) + "}";
    }

    /** The VAST at /admixer/vast: a wrapper when asked with wrap, else inline. */
    private static String vast(Map<String, String> q, String base) {
        return q.containsKey("wrap") ? wrapper(q, base, false) : inline(q, base);
    }

    /** A wrapper whose VASTAdTagURI is this server's inline VAST for the same request, or, chained, another wrapper. */
    private static String wrapper(Map<String, String> q, String base, boolean chained) {
        return "<VAST version=\"3.0\"><Ad id=\"" + q.get("adunit_id") + "\"><Wrapper><AdSystem>AdMixer</AdSystem><VASTAdTagURI>"
                + base + "/admixer/vast?" + params(q) + (chained ? "&amp;wrap=1" : "") + "</VASTAdTagURI><Impression>" + base + "/admixer/track?event=wrapper-impression&amp;"
                + params(q) + "</Impression></Wrapper></Ad></VAST>";
    }

    /** Inline VAST: the served media file, tracking URLs carrying the ad unit, size and the request's cpl_ custom params. */
    private static String inline(Map<String, String> q, String base) {
        String track = base + "/admixer/track?" + params(q) + "&amp;event=";
        return "<VAST version=\"3.0\"><Ad id=\"" + q.get("adunit_id") + "\"><InLine><AdSystem>AdMixer</AdSystem><AdTitle>AdMixer "
                + q.get("adunit_id") + " " + q.get("width") + "x" + q.get("height") + "</AdTitle><Error>" + track + "error</Error><Impression>"
                + track + "impression</Impression><Creatives><Creative><Linear skipoffset=\"00:00:05\"><Duration>00:00:01</Duration><TrackingEvents>"
                + "<Tracking event=\"start\">" + track + "start</Tracking><Tracking event=\"complete\">" + track + "complete</Tracking>"
                + "<Tracking event=\"skip\">" + track + "skip</Tracking><Tracking event=\"pause\">" + track + "pause</Tracking>"
                + "</TrackingEvents><VideoClicks><ClickThrough>" + base + "/admixer/landing?adunit_id=" + q.get("adunit_id")
                + "</ClickThrough><ClickTracking>" + track + "click</ClickTracking></VideoClicks><MediaFiles>"
                + "<MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"" + q.get("width") + "\" height=\"" + q.get("height") + "\">"
                + base + "/admixer/media/admixer_video.mp4</MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";
    }

    /** The request's ad unit, size and cpl_ pairs as an XML-escaped query. */
    private static String params(Map<String, String> q) {
        StringBuilder b = new StringBuilder("adunit_id=" + q.get("adunit_id") + "&amp;width=" + q.get("width") + "&amp;height=" + q.get("height"));
        for (Map.Entry<String, String> e : q.entrySet()) {
            if (e.getKey().startsWith("cpl_")) {
                b.append("&amp;").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return b.toString();
    }

    /** The placeholder files beside this class. */
    private static void file(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/admixer/media/".length());
        try (InputStream in = name.contains("/") ? null : AdMixerMedia.class.getResourceAsStream(name)) {
            if (in == null) {
                StubServer.send(exchange, 404, "text/plain", new byte[0]);
            } else {
                StubServer.send(exchange, 200, name.endsWith(".mp4") ? "video/mp4" : "image/png", in.readAllBytes());
            }
        }
    }

    private static String base(HttpExchange exchange) {
        return "http://" + exchange.getRequestHeaders().getFirst("Host");
    }
}
