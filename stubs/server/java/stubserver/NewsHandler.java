package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;

/**
 * Stand-in for the news server (.../news/news.php?country=C): answers the stories of country C,
 * the array in data/news_C.json, as {"C": [...]}; a country without a file gets an empty array.
 */
final class NewsHandler {
    private NewsHandler() {
    }

    static void register(StandInServer owner, HttpServer server) {
        server.createContext("/news/news.php", exchange -> {
            owner.record(exchange);
            String query = exchange.getRequestURI().getQuery();
            String country = query == null ? "" : query.replaceAll("^(.*&)?country=([a-z]*).*$|.*", "$2");
            boolean known = !country.isEmpty() && Files.exists(DataFiles.path("news_" + country + ".json"));
            StandInServer.reply(exchange, 200, "{\"" + country + "\": "
                    + (known ? DataFiles.read("news_" + country + ".json") : "[]") + "}");
        });
    }
}
