/*
 * Stand-in for the operator's web site (the casino site at opsUri), which can't be reached here.
 * It logs users in with the cookies the app reads (LG_AP_SID, the session key, and LG_CU_AID, the
 * account id), issues a VelveTec licence to a session, checks the VelveTec stand-in's packets
 * against that licence and the area it allows (a bounding box), tells a session's time, and gives
 * its tax status. The operator's settings are the public methods.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class OpsSite {
    /** responseCode for a session the site doesn't know (logged out or never logged in). */
    public static final int SESSION_UNKNOWN = 1;
    /** responseCode for a location outside the allowed area, or a packet without one. */
    public static final int LOCATION_REFUSED = 2;
    /** responseCode for a packet whose licence is not the one issued to the session. */
    public static final int LICENSE_REFUSED = 3;
    /** Seconds until the next geo check, and the buffer in seconds the app checks before it. */
    public static final int CHECK_TIME_TO_LIVE = 300;
    public static final int CHECK_BUFFER = 10;

    private static final double SOUTH = 39.72, NORTH = 42.27, WEST = -80.52, EAST = -74.69;

    private final String site;
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> accounts = new ConcurrentHashMap<>();
    private volatile int ipChangeAction = 0;

    private static class Session {
        final long began = System.currentTimeMillis();
        volatile String licence;
        volatile String seenFrom;
        volatile String ipAtLastCall;
        volatile JSONObject taxLock;
    }

    OpsSite(StandInServer server) {
        site = server.url();
        server.handle("/login/", this::login);
        server.handle("/logout/", this::logout);
        server.handle("/native/", this::nativeRequest);
        server.handle("/common/endpoint/", this::taxStatus);
    }

    /** Puts a tax lock on the session: its next tax status asks the app to show this. */
    public void lockTaxes(String sessionKey, String message, String button, String path, int delaySeconds) {
        sessions.get(sessionKey).taxLock = StandInServer.object("locked", true, "message", message,
                "button", button, "url", path, "delay", delaySeconds);
    }

    /** The client IP the session is seen from from now on, instead of the request's address. */
    public void seeSessionFrom(String sessionKey, String ip) {
        sessions.get(sessionKey).seenFrom = ip;
    }

    /** The TaxIPSwitching.SessionIPAction the site asks for when a session's IP changes. */
    public void setIpChangeAction(int action) {
        ipChangeAction = action;
    }

    /** POST login/ with user=name: a new session, told in the cookies, and on to login/ready/. */
    private void login(HttpExchange exchange) {
        if (exchange.getRequestURI().getPath().equals("/login/ready/")) {
            StandInServer.respond(exchange, 200, "text/html", "<html><body>You are logged in.</body></html>");
            return;
        }
        String user = StandInServer.form(exchange).get("user");
        if (user == null || user.isEmpty()) {
            StandInServer.respond(exchange, 400, "text/plain", "user is missing");
            return;
        }
        String accountId = accounts.computeIfAbsent(user, name -> String.valueOf(100001 + accounts.size()));
        String sessionKey = UUID.randomUUID().toString().replace("-", "");
        Session session = new Session();
        session.ipAtLastCall = exchange.getRemoteAddress().getAddress().getHostAddress();
        sessions.put(sessionKey, session);
        exchange.getResponseHeaders().add("Set-Cookie", "LG_AP_SID=" + sessionKey + "; Path=/");
        exchange.getResponseHeaders().add("Set-Cookie", "LG_CU_AID=" + accountId + "; Path=/");
        exchange.getResponseHeaders().add("Location", site + "login/ready/");
        StandInServer.respond(exchange, 302, "text/plain", "Logged in");
    }

    private void logout(HttpExchange exchange) {
        String sessionKey = StandInServer.cookie(exchange, "LG_AP_SID");
        if (sessionKey != null) {
            sessions.remove(sessionKey);
        }
        exchange.getResponseHeaders().add("Set-Cookie", "LG_AP_SID=; Path=/; Max-Age=0");
        exchange.getResponseHeaders().add("Set-Cookie", "LG_CU_AID=; Path=/; Max-Age=0");
        StandInServer.respond(exchange, StandInServer.object("responseCode", 0));
    }

    /** POST native/?nativeApp=true with request=geoLicense, geocheck or getSessionTime and sid. */
    private void nativeRequest(HttpExchange exchange) {
        Map<String, String> form = StandInServer.form(exchange);
        Session session = sessions.get(String.valueOf(form.get("sid")));
        String request = String.valueOf(form.get("request"));
        if (session == null) {
            StandInServer.respond(exchange, refusal(SESSION_UNKNOWN, "login/"));
        } else if (request.equals("geoLicense")) {
            session.licence = "VT-" + UUID.randomUUID();
            StandInServer.respond(exchange, StandInServer.object("responseCode", 0, "licenseKey", session.licence));
        } else if (request.equals("geocheck")) {
            StandInServer.respond(exchange, geocheck(session, form.get("packet")));
        } else if (request.equals("getSessionTime")) {
            StandInServer.respond(exchange, StandInServer.object("responseCode", 0,
                    // The site's clock is New York's wall time; the app reads it as EST.
                    "clientTime", time(System.currentTimeMillis(), "America/New_York"),
                    "sessionTime", time(session.began, "UTC")));
        } else {
            StandInServer.respond(exchange, 400, "text/plain", "Unknown request " + request);
        }
    }

    private JSONObject geocheck(Session session, String packet) {
        JSONObject geolocation;
        try {
            geolocation = new JSONObject(new String(Base64.getUrlDecoder().decode(packet), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        if (session.licence == null || !session.licence.equals(geolocation.optString("license"))) {
            return refusal(LICENSE_REFUSED, "account/geocheck-manual/");
        }
        JSONObject location = geolocation.optJSONObject("location");
        if (location == null || !inArea(location.optDouble("latitude"), location.optDouble("longitude"))) {
            return refusal(LOCATION_REFUSED, "account/geocheck-manual/");
        }
        return StandInServer.object("responseCode", 0, "nextCheckTimeToLive", CHECK_TIME_TO_LIVE, "buffer", CHECK_BUFFER);
    }

    private static boolean inArea(double latitude, double longitude) {
        return latitude >= SOUTH && latitude <= NORTH && longitude >= WEST && longitude <= EAST;
    }

    /** POST common/endpoint/ with {"sid":…}: an IP change since the last call or the log-in, and any tax lock. */
    private void taxStatus(HttpExchange exchange) {
        Session session = sessions.get(StandInServer.json(exchange).optString("sid"));
        if (session == null) {
            StandInServer.respond(exchange, StandInServer.object("status", SESSION_UNKNOWN));
            return;
        }
        String ip = session.seenFrom != null ? session.seenFrom : exchange.getRemoteAddress().getAddress().getHostAddress();
        boolean changed = session.ipAtLastCall != null && !session.ipAtLastCall.equals(ip);
        session.ipAtLastCall = ip;
        JSONObject ipStatus = StandInServer.object("action", changed ? ipChangeAction : 0, "changed", changed,
                "message", changed ? "Your IP address has changed." : "");
        JSONObject taxEventStatus = session.taxLock != null ? session.taxLock : StandInServer.object("locked", false);
        StandInServer.respond(exchange, StandInServer.object("status", 0,
                "data", StandInServer.object("tax_event_status", taxEventStatus, "ip_status", ipStatus)));
    }

    private JSONObject refusal(int responseCode, String path) {
        return StandInServer.object("responseCode", responseCode, "redirectUrl", site + path);
    }

    private static String time(long millis, String timeZone) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone(timeZone));
        return format.format(new Date(millis));
    }
}
