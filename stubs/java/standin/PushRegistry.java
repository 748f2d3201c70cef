/*
 * Stand-in for the SGI push registration service (see StandInServer): it registers a device's
 * push token under an id it keeps for that device, behind HTTP Basic authentication.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PushRegistry {
    private final Map<String, String> idsByDevice = new ConcurrentHashMap<>();
    private final Map<String, String> tokensById = new ConcurrentHashMap<>();
    private volatile String[] credentials;

    PushRegistry(StandInServer server) {
        server.handle("/push/register", this::register);
    }

    public void requireBasicAuth(String userName, String password) {
        credentials = new String[]{userName, password};
    }

    /** The token registered under the id, or null. */
    public String token(String id) {
        return tokensById.get(id);
    }

    private void register(HttpExchange exchange) {
        String[] required = credentials;
        if (required != null && !StandInServer.basicAuth(exchange, required[0], required[1])) {
            StandInServer.respond(exchange, 401, "text/plain", "Unauthorized");
            return;
        }
        Map<String, String> form = StandInServer.form(exchange);
        String token = form.get("token");
        String deviceId = form.get("deviceId");
        if (!"POST".equals(exchange.getRequestMethod()) || token == null || token.isEmpty() || deviceId == null) {
            StandInServer.respond(exchange, 400, "text/plain", "A registration needs a token and a device");
            return;
        }
        String id = idsByDevice.computeIfAbsent(deviceId, k -> UUID.randomUUID().toString());
        tokensById.put(id, token);
        StandInServer.respond(exchange, 200, "text/xml", "<registration><id>" + id + "</id></registration>");
    }
}
