package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the app's outside servers (feedback, remote config, ad service, statistics), on 127.0.0.1.
 * Each service is a handler beside this class; every request is recorded in {@link #requests}.
 * Tests and the start command run it and set the system property server.host to its address.
 */
public final class StandInServer {

    public final List<String> requests = new CopyOnWriteArrayList<String>();
    /** The statistics posts received. */
    public final StatsHandler stats;
    private final HttpServer server;
    private final String previousHost = System.getProperty("server.host");

    private StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        FeedbackHandler.register(this, server);
        AdServiceHandler.register(this, server);
        stats = StatsHandler.register(this, server);
        OfferTrackHandler.register(this, server);
        OfferHandler.register(this, server);
        ThemeHandler.register(this, server);
        NewsHandler.register(this, server);
        server.createContext("/ol_c_cfg.txt", exchange -> {
            record(exchange);
            reply(exchange, 200, DataFiles.read("ol_c_cfg.txt"));
        });
        SearchDataHandler.register(this, server);
        server.start();
    }

    /** Starts a server on a free port and points server.host at it, until stop. */
    public static StandInServer start() throws IOException {
        StandInServer s = new StandInServer();
        System.setProperty("server.host", "127.0.0.1:" + s.server.getAddress().getPort());
        return s;
    }

    public void stop() {
        server.stop(0);
        if (previousHost == null) {
            System.clearProperty("server.host");
        } else {
            System.setProperty("server.host", previousHost);
        }
    }

    String record(HttpExchange exchange) throws IOException {
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + (body.isEmpty() ? "" : " " + body));
        return body;
    }

    static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
