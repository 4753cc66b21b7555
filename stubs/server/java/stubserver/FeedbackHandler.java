package stubserver;

import com.sun.net.httpserver.HttpServer;

/** Stand-in for the feedback server: stores what is posted and answers with the replies stored for a uid. */
final class FeedbackHandler {

    private FeedbackHandler() {
    }

    static void register(StandInServer owner, HttpServer server) {
        server.createContext("/web_feedback_wallpaper/", exchange -> {
            owner.record(exchange);
            StandInServer.reply(exchange, 200, "");
        });
    }
}
