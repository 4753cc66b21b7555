package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the offer networks' tracked click links (/offer/track?pkg=P&ref=R): each answers
 * with a redirect to the store link of app P carrying the install referrer R, as a tracked
 * offer click does; without pkg it answers 404.
 */
public final class OfferTrackHandler {

    private OfferTrackHandler() {
    }

    static void register(StandInServer owner, HttpServer server) {
        server.createContext("/offer/track", exchange -> {
            owner.record(exchange);
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                    }
                }
            }
            String pkg = query.get("pkg");
            if (pkg == null || pkg.isEmpty()) {
                StandInServer.reply(exchange, 404, "");
                return;
            }
            String ref = query.containsKey("ref") ? query.get("ref") : "";
            exchange.getResponseHeaders().add("Location", "market://details?id=" + pkg + "&referrer=" + ref);
            StandInServer.reply(exchange, 302, "");
        });
    }
}
