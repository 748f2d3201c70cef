/*
 * Stand-in for the SGI web gateway (see StandInServer): it tells an app which config URI to use,
 * for requests signed with the app's shared key, and registers the requesting device.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SgiGateway {
    private final StandInServer server;
    private final Map<String, String> sharedKeys = new ConcurrentHashMap<>();
    private final Map<String, String> devices = new ConcurrentHashMap<>();

    SgiGateway(StandInServer server) {
        this.server = server;
        server.handle("/gateway/nativeShellConfig", this::nativeShellConfig);
    }

    /** Lets the app in, with the key its requests are signed with; null lets it out again. */
    public void registerApp(String appId, String sharedKey) {
        if (sharedKey == null) {
            sharedKeys.remove(appId);
        } else {
            sharedKeys.put(appId, sharedKey);
        }
    }

    /** The config of an app lies at config/{bucket}/config.xml on the config host. */
    private void nativeShellConfig(HttpExchange exchange) {
        Map<String, String> query = StandInServer.query(exchange);
        String appId = query.get("appId");
        String key = appId == null ? null : sharedKeys.get(appId);
        if (key == null) {
            StandInServer.respond(exchange, 404, "text/plain", "Unknown app " + appId);
            return;
        }
        String deviceId = query.get("deviceId");
        String signed = appId + ":" + query.get("lotteryId") + ":" + deviceId;
        if (!hmac(key, signed).equals(exchange.getRequestHeaders().getFirst("X-Sgi-Signature"))) {
            StandInServer.respond(exchange, 403, "text/plain", "Bad signature");
            return;
        }
        String deviceRegId = devices.computeIfAbsent(appId + ":" + deviceId, k -> UUID.randomUUID().toString());
        String configUri = server.url() + "config/" + query.getOrDefault("bucket", appId) + "/config.xml";
        StandInServer.respond(exchange, 200, "text/xml", "<nativeShellConfig><configUri>" + configUri
                + "</configUri><deviceRegId>" + deviceRegId + "</deviceRegId></nativeShellConfig>");
    }

    private static String hmac(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
