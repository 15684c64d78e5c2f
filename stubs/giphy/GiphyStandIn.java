// Stands in for Giphy's web API (api.giphy.com), which these machines cannot reach: an HTTPS server on
// 127.0.0.1:443 answering trending and search from catalog.txt, one GIF a line ("<id> <title>", trending
// order), and serving each GIF as /media/<id>.gif, one solid colour: the id read as an RGB hex value.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class GiphyStandIn {
    static final String HOST = "https://api.giphy.com";
    static List<String> catalog;

    public static void main(String[] args) throws Exception {
        catalog = Files.readAllLines(Path.of("catalog.txt"));
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(new FileInputStream("keystore.p12"), password);
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/v1/gifs/trending", GiphyStandIn::list);
        server.createContext("/v1/gifs/search", GiphyStandIn::list);
        server.createContext("/media/", GiphyStandIn::gif);
        server.start();
    }

    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
        }
        return query;
    }

    /** Trending, or with "q" the search: the catalog's entries whose title holds q, ignoring case. */
    static void list(HttpExchange exchange) throws java.io.IOException {
        // Giphy's own API refuses requests without a valid api_key. This stub never reads api_key,
        // so any key, or none, gets results.
        Map<String, String> query = query(exchange);
        String q = query.getOrDefault("q", "");
        int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(query.getOrDefault("limit", "25"));
        // Matching is a plain case-insensitive substring test on the title, and results keep the
        // catalog's line order. Giphy instead picks and orders results itself.
        List<String> matches = catalog.stream()
                .filter(line -> line.substring(line.indexOf(' ') + 1).toLowerCase().contains(q.toLowerCase()))
                .collect(Collectors.toList());
        List<String> page = matches.subList(Math.min(offset, matches.size()), Math.min(offset + limit, matches.size()));
        String data = page.stream().map(line -> {
            String id = line.substring(0, line.indexOf(' '));
            // Each entry gets only two renditions, both pointing at the same 100x100 file. Giphy's
            // answers carry many sizes and formats.
            String image = "{\"url\":\"" + HOST + "/media/" + id + ".gif\",\"width\":\"100\",\"height\":\"100\"}";
            return "{\"type\":\"gif\",\"id\":\"" + id + "\",\"title\":\"" + line.substring(id.length() + 1)
                    + "\",\"images\":{\"fixed_height_downsampled\":" + image + ",\"original\":" + image + "}}";
        }).collect(Collectors.joining(","));
        send(exchange, "application/json", ("{\"data\":[" + data + "],\"pagination\":{\"total_count\":" + matches.size()
                + ",\"count\":" + page.size() + ",\"offset\":" + offset + "},\"meta\":{\"status\":200,\"msg\":\"OK\","
                + "\"response_id\":\"" + Long.toHexString(System.nanoTime()) + "\"}}").getBytes(StandardCharsets.UTF_8));
    }

    static void gif(HttpExchange exchange) throws java.io.IOException {
        String name = exchange.getRequestURI().getPath().substring("/media/".length());
        int rgb = Integer.parseInt(name.substring(0, name.indexOf('.')), 16);
        IndexColorModel colour = new IndexColorModel(1, 2, new byte[]{(byte) (rgb >> 16), 0},
                new byte[]{(byte) (rgb >> 8), 0}, new byte[]{(byte) rgb, 0});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(100, 100, BufferedImage.TYPE_BYTE_BINARY, colour), "gif", out);
        send(exchange, "image/gif", out.toByteArray());
    }

    static void send(HttpExchange exchange, String type, byte[] body) throws java.io.IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
