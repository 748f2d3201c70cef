/*
 * Stand-in for the host of the app's dynamic config (see StandInServer): it serves the files
 * published to it under config/, behind HTTP Basic authentication when that is required.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigHost {
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private volatile String[] credentials;

    ConfigHost(StandInServer server) {
        server.handle("/config/", this::serve);
    }

    /** Publishes content at config/{path}; null withdraws it. */
    public void publish(String path, byte[] content) {
        if (content == null) {
            files.remove(path);
        } else {
            files.put(path, content);
        }
    }

    public void requireBasicAuth(String userName, String password) {
        credentials = new String[]{userName, password};
    }

    private void serve(HttpExchange exchange) {
        String[] required = credentials;
        if (required != null && !StandInServer.basicAuth(exchange, required[0], required[1])) {
            exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"Restricted\"");
            StandInServer.respond(exchange, 401, "text/plain", "Unauthorized");
            return;
        }
        byte[] content = files.get(exchange.getRequestURI().getPath().substring("/config/".length()));
        if (content == null) {
            StandInServer.respond(exchange, 404, "text/plain", "Not found");
        } else {
            StandInServer.respond(exchange, 200, exchange.getRequestURI().getPath().endsWith(".xml") ? "text/xml" : "image/png", content);
        }
    }
}
