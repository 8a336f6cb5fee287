/*
 * Stand-in for the app's content servers (content.example, pic.site.example and
 * pic.gifcontent.example), which can't be had here: a static file server on loopback that serves
 * the sample data in stubs/content, the same tree for every host, with "//" in a path read as "/".
 * A missing file is a 404. start() points the JVM's standard proxy setting (http.proxyHost and
 * http.proxyPort) at it, so the app's plain-HTTP requests reach it with their absolute URLs.
 */
package contentserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Executors;

public class ContentServer {
    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        Path root = Paths.get("stubs/content").toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            Path file = root.resolve(exchange.getRequestURI().getPath().replaceAll("/+", "/").substring(1)).normalize();
            byte[] body = file.startsWith(root) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Type", type(file.toString()));
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    private static String type(String name) {
        if (name.endsWith(".gif")) {
            return "image/gif";
        }
        if (name.endsWith(".jpg")) {
            return "image/jpeg";
        }
        return name.endsWith(".html") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8";
    }
}
