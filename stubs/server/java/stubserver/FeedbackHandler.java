package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the feedback server (.../feedback/insertdb_back.php).
 * POST: the feedback JSON (body sent as is), stored under its uid; answers 200.
 * GET ?uid=U: the replies stored for U that were not fetched before, a JSON array of
 * {"content"}; each reply is handed out once. Replies are stored with {@link #reply}, the
 * support staff's side. Each new server starts with an empty store.
 */
public final class FeedbackHandler {

    private static final Map<String, List<String>> feedback = new HashMap<>();
    private static final Map<String, List<String>> replies = new HashMap<>();

    private FeedbackHandler() {
    }

    static void register(StandInServer owner, HttpServer server) {
        synchronized (feedback) {
            feedback.clear();
            replies.clear();
        }
        server.createContext("/web_feedback_wallpaper/", exchange -> {
            String body = owner.record(exchange);
            if ("POST".equals(exchange.getRequestMethod())) {
                try {
                    String uid = new JSONObject(body).optString("uid");
                    synchronized (feedback) {
                        feedback.computeIfAbsent(uid, k -> new ArrayList<>()).add(body);
                    }
                    StandInServer.reply(exchange, 200, "");
                } catch (JSONException e) {
                    StandInServer.reply(exchange, 400, "");
                }
                return;
            }
            String uid = param(exchange.getRequestURI().getRawQuery(), "uid");
            JSONArray out = new JSONArray();
            synchronized (feedback) {
                List<String> stored = replies.remove(uid);
                if (stored != null) {
                    for (String content : stored) {
                        out.put(new JSONObject(Collections.singletonMap("content", content)));
                    }
                }
            }
            StandInServer.reply(exchange, uid == null ? 400 : 200, out.toString());
        });
    }

    /** Stores a reply to the feedback of uid. */
    public static void reply(String uid, String content) {
        synchronized (feedback) {
            replies.computeIfAbsent(uid, k -> new ArrayList<>()).add(content);
        }
    }

    /** The feedback JSON texts posted under uid. */
    public static List<String> posted(String uid) {
        synchronized (feedback) {
            return new ArrayList<>(feedback.getOrDefault(uid, new ArrayList<>()));
        }
    }

    private static String param(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }
}
