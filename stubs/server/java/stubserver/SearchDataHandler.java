package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the search page's data server (http://203.0.113.20:8002) and its query report
 * (http://203.0.113.10:8002/search/str.php):
 * - /sentence/sentence.txt: the line of the day, one of data/search_sentences.txt by date;
 * - /hotword/hotword.php?country=C: a JSON array of C's hot words (data/search_hotwords.json,
 *   "default" for a country it does not know);
 * - /hotsites/get_hotsites.php: a JSON array of site URLs (data/search_hotsites.json);
 * - POST /search/str.php (search_key, gaid, time): the query is stored ({@link #queries}).
 */
public final class SearchDataHandler {

    private static final List<String> queries = Collections.synchronizedList(new ArrayList<String>());

    private SearchDataHandler() {
    }

    static void register(StandInServer owner, HttpServer server) {
        queries.clear();
        server.createContext("/sentence/sentence.txt", exchange -> {
            owner.record(exchange);
            List<String> lines = new ArrayList<>();
            for (String line : DataFiles.read("search_sentences.txt").split("\n")) {
                if (!line.trim().isEmpty()) {
                    lines.add(line.trim());
                }
            }
            StandInServer.reply(exchange, 200, lines.get(LocalDate.now().getDayOfYear() % lines.size()));
        });
        server.createContext("/hotword/hotword.php", exchange -> {
            owner.record(exchange);
            try {
                JSONObject all = new JSONObject(DataFiles.read("search_hotwords.json"));
                JSONArray words = all.optJSONArray(String.valueOf(param(exchange, "country")));
                StandInServer.reply(exchange, 200, (words != null ? words : all.getJSONArray("default")).toString());
            } catch (JSONException e) {
                StandInServer.reply(exchange, 500, "");
            }
        });
        server.createContext("/hotsites/get_hotsites.php", exchange -> {
            owner.record(exchange);
            StandInServer.reply(exchange, 200, DataFiles.read("search_hotsites.json"));
        });
        server.createContext("/search/str.php", exchange -> {
            String body = owner.record(exchange);
            String key = "POST".equals(exchange.getRequestMethod()) ? field(body, "search_key") : null;
            if (key == null) {
                StandInServer.reply(exchange, 400, "");
                return;
            }
            queries.add(key);
            StandInServer.reply(exchange, 200, "success");
        });
    }

    /** The search queries reported so far, in order. */
    public static List<String> queries() {
        synchronized (queries) {
            return new ArrayList<>(queries);
        }
    }

    private static String param(HttpExchange exchange, String name) {
        return field(exchange.getRequestURI().getRawQuery(), name);
    }

    private static String field(String form, String name) {
        if (form != null) {
            for (String pair : form.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }
}
