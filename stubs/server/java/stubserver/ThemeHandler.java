package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Stand-in for the theme server (http://theme.example): the theme config
 * (/theme/theme_config_new.json), the online wallpaper list (/wallpaper/wallpaper_config.json),
 * the DIY lists (/diy/icons_pack.json, /diy/decorate.json) and the files they name. Each GET
 * answers the data file under the same path in stubs/server/data, or 404.
 */
public final class ThemeHandler {

    private ThemeHandler() {
    }

    static void register(StandInServer owner, HttpServer server) {
        for (String prefix : new String[]{"/theme/", "/wallpaper/", "/diy/"}) {
            server.createContext(prefix, exchange -> {
                owner.record(exchange);
                String name = exchange.getRequestURI().getPath().substring(1);
                Path file = DataFiles.path(name);
                if (name.contains("..") || !Files.isRegularFile(file)) {
                    StandInServer.reply(exchange, 404, "");
                    return;
                }
                byte[] bytes = Files.readAllBytes(file);
                exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            });
        }
    }
}
