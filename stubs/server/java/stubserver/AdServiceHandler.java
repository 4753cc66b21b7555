package stubserver;

import com.obrivio.impl.Constants;
import com.obrivio.impl.crypto.cipher.CipherUtil;
import com.obrivio.impl.util.AppUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for the Bat ad service under /obrivio/: the remote config endpoint (POST config, the
 * SDK's signed, encrypted and gzipped form; answers data/obrivio_config.json encrypted and
 * gzipped, compress mode 2), the ad plan (GET plan, data/obrivio_plan_APPKEY.json; 403 for an
 * unknown app key), click redirects (GET redirect?to=URL, a 302) and the tracking GETs (report,
 * impression, click, trackers, error reports: 200, recorded only).
 */
final class AdServiceHandler {

    private AdServiceHandler() {
    }

    static void register(StandInServer owner, HttpServer server) {
        server.createContext("/obrivio/", exchange -> {
            String body = owner.record(exchange);
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            if (path.equals("/obrivio/config")) {
                config(exchange, parseForm(body));
            } else if (path.equals("/obrivio/plan")) {
                String name = "obrivio_plan_" + query.get("appkey") + ".json";
                if (query.get("appkey") == null || name.contains("/") || !Files.exists(DataFiles.path(name))) {
                    StandInServer.reply(exchange, 403, "");
                } else {
                    StandInServer.reply(exchange, 200, DataFiles.read(name));
                }
            } else if (path.equals("/obrivio/redirect") && query.get("to") != null) {
                exchange.getResponseHeaders().set("Location", query.get("to"));
                StandInServer.reply(exchange, 302, "");
            } else {
                StandInServer.reply(exchange, 200, "");
            }
        });
    }

    /**
     * Decodes the request as the SDK builds it (gzip of the cipher text, as ISO-8859-1 text),
     * checks the signature over the plain JSON and answers the stored config.
     */
    private static void config(HttpExchange exchange, Map<String, String> form) throws IOException {
        String data = form.get(Constants.PARAM_DATA);
        String json = data == null ? null : CipherUtil.decrypt(gunzip(data.getBytes(Constants.GZIP_CHARSET)), Constants.REQUEST_CIPHER_KEY);
        if (json == null || !AppUtils.md5(Constants.SIGN_SALT + json + Constants.SIGN_SALT).equals(form.get(Constants.PARAM_SIGN))) {
            StandInServer.reply(exchange, 200, "{\"" + Constants.KEY_RESPONSE_HEADER + "\":{\"" + Constants.KEY_RESPONSE_CODE + "\":403}}");
            return;
        }
        String config = CipherUtil.encrypt(DataFiles.read("obrivio_config.json").getBytes(StandardCharsets.UTF_8), Constants.RESPONSE_CIPHER_KEY);
        String packed = new String(gzip(config.getBytes(StandardCharsets.UTF_8)), Constants.DECOMPRESS_CHARSET);
        String reply = "{\"" + Constants.KEY_RESPONSE_HEADER + "\":{\"" + Constants.KEY_RESPONSE_CODE + "\":200,\""
                + Constants.KEY_RESPONSE_COMPRESS + "\":2},\"" + Constants.KEY_RESPONSE_DATA + "\":" + quote(packed) + "}";
        StandInServer.reply(exchange, 200, reply);
    }

    static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    private static String gunzip(byte[] data) throws IOException {
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            return new String(StandInServer.readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    private static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(data);
        }
        return out.toByteArray();
    }

    /** A JSON string literal; control and non-ASCII characters as \\u escapes. */
    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c > 0x7e) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }
}
