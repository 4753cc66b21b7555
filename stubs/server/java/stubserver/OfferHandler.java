package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The own offer server under /offer/: the offer list (the first "count" offers of
 * data/offers.txt, one JSON object a line), the click reports, and the tracked click links,
 * which redirect to the offer's store link with the offer as referrer.
 */
final class OfferHandler {

    private OfferHandler() {
    }

    static void register(final StandInServer owner, HttpServer server) {
        server.createContext("/offer/", exchange -> {
            owner.record(exchange);
            Map<String, String> query = query(exchange);
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/offer/list")) {
                int count = Integer.parseInt(query.getOrDefault("count", "8"));
                StringBuilder offers = new StringBuilder();
                String[] lines = DataFiles.read("offers.txt").split("\n");
                for (int i = 0, n = 0; i < lines.length && n < count; i++) {
                    if (lines[i].trim().isEmpty()) {
                        continue;
                    }
                    offers.append(n++ == 0 ? "" : ",").append(lines[i].trim());
                }
                StandInServer.reply(exchange, 200, "{\"offers\":[" + offers + "]}");
            } else if (path.equals("/offer/report")) {
                StandInServer.reply(exchange, 200, "ok");
            } else if (path.equals("/offer/click") && query.containsKey("pkg")) {
                exchange.getResponseHeaders().add("Location", "market://details?id=" + query.get("pkg")
                        + "&referrer=camp_" + query.getOrDefault("camp", ""));
                StandInServer.reply(exchange, 302, "");
            } else {
                StandInServer.reply(exchange, 404, "");
            }
        });
    }

    static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }
}
