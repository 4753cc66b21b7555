package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the statistics server (POST /tj/tj.php, form fields of an install or open
 * event). Each post is decoded and kept in {@link #posts}, in order; the answer is an empty 200,
 * which the app does not read.
 */
public final class StatsHandler {

    public final List<Map<String, String>> posts = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private StatsHandler() {
    }

    static StatsHandler register(StandInServer owner, HttpServer server) {
        StatsHandler handler = new StatsHandler();
        server.createContext("/tj/tj.php", exchange -> {
            String body = owner.record(exchange);
            if ("POST".equals(exchange.getRequestMethod())) {
                handler.posts.add(AdServiceHandler.parseForm(body));
                StandInServer.reply(exchange, 200, "");
            } else {
                StandInServer.reply(exchange, 405, "");
            }
        });
        return handler;
    }

    /** The first post whose field has the value, or null. */
    public Map<String, String> find(String field, String value) {
        synchronized (posts) {
            for (Map<String, String> post : posts) {
                if (value.equals(post.get(field))) {
                    return post;
                }
            }
        }
        return null;
    }
}
