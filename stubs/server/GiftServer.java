// Stand-in for the gift list server behind wetc.mylibrary.c.GiftListParser.BASE_URL: on 127.0.0.1 at
// a free port it serves the files under stubs/server/gift (eq_aa/giftList.xml and the icons it names).
// The list names each icon by its path here; the server puts its own address in front.
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class GiftServer {
    public final HttpServer http;
    /** The server's address with a trailing slash, for BASE_URL. */
    public final String address;

    /** Listens at once; answers once http is started. */
    public GiftServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        address = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        http.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = Files.readAllBytes(Paths.get("stubs/server/gift", path));
            if (path.endsWith(".xml")) {
                body = new String(body, StandardCharsets.UTF_8).replace("<iconUrl>", "<iconUrl>" + address)
                        .getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }
}
