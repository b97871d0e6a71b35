// Stand-in for the online image search behind InternetArtworkActivity.searchUrl: on 127.0.0.1 at a
// free port, /search?q=TEXT answers the addresses of the images under stubs/server/images whose file
// names share a word with TEXT (case-insensitive), one per line, and /NAME serves the image NAME.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ImageSearchServer {
    private static final File IMAGES = new File("stubs/server/images");

    public final HttpServer http;
    /** The server's address with a trailing slash; searchUrl is address + "search?q=". */
    public final String address;

    /** Listens at once; answers once http is started. */
    public ImageSearchServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        address = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        http.createContext("/", exchange -> reply(exchange,
                Files.readAllBytes(new File(IMAGES, exchange.getRequestURI().getPath()).toPath())));
        http.createContext("/search", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            List<String> asked = words(URLDecoder.decode(query.substring(query.indexOf('=') + 1), "UTF-8"));
            StringBuilder found = new StringBuilder();
            for (String name : IMAGES.list()) {
                if (!Collections.disjoint(asked, words(name.substring(0, name.lastIndexOf('.'))))) {
                    found.append(address).append(name).append('\n');
                }
            }
            reply(exchange, found.toString().getBytes(StandardCharsets.UTF_8));
        });
    }

    private static List<String> words(String text) {
        return Arrays.asList(text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+"));
    }

    private static void reply(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
