/* Stand-in for the parameters server at appconfig.example: serves stubs/example/appconfig/parameters.json over HTTP on port 80 of 127.0.0.1 (stubs/hosts points the name there). */
package example.appconfig;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class ParametersServer {

    private static HttpServer server;

    private ParametersServer() {
    }

    /** Starts the server once per JVM, which may load this class more than once. */
    public static synchronized void start() throws IOException {
        if (server != null || Boolean.getBoolean("example.appconfig.started")) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 0);
        server.createContext("/parameters.json", exchange -> {
            byte[] body = Files.readAllBytes(Paths.get("stubs/example/appconfig/parameters.json"));
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("example.appconfig.started", "true");
    }
}
