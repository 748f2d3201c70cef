/*
 * Performs one HTTP request with HttpURLConnection and returns its status, UTF-8 body and response
 * headers as a value with final fields. exchange writes a form body when one is given, which makes
 * the connection send it as a POST; encodeForm builds that body and basicAuthorization builds a
 * Basic header value for callers to pass in.
 */
package com.teldefen.mdimobilelib;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * The blocking HTTP exchange of the SGI web services and auto-auth: a GET, or a form POST when a
 * form is given; redirects are not followed.
 */
public class SgiHttp {
    public final int code;
    public final String body;
    public final Map<String, List<String>> headers;

    private SgiHttp(int code, String body, Map<String, List<String>> headers) {
        this.code = code;
        this.body = body;
        this.headers = headers;
    }

    public static SgiHttp exchange(String url, Map<String, String> headers, Map<String, String> form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // A 3xx answer comes back as it is, with its Location among the headers, instead of
            // being followed.
            connection.setInstanceFollowRedirects(false);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // Headers with a null value are skipped rather than sent.
                if (header.getValue() != null) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (form != null) {
                byte[] data = encodeForm(form).getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(data);
                }
            }
            int code = connection.getResponseCode();
            // For codes 400 and up getInputStream would throw, so the error stream is read
            // instead; it can be null, which leaves the body empty.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = stream.read(buffer)) != -1; ) {
                        body.write(buffer, 0, n);
                    }
                }
            }
            // Headers are read here, before the finally block disconnects.
            return new SgiHttp(code, body.toString(StandardCharsets.UTF_8.name()), connection.getHeaderFields());
        } finally {
            connection.disconnect();
        }
    }

    static String encodeForm(Map<String, String> form) throws UnsupportedEncodingException {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : form.entrySet()) {
            // Null-valued fields are left out, keys are trimmed and both parts URL-encoded, so a:
            // "x y", b: null, c: "1" gives a=x+y&c=1 in the map's iteration order.
            if (field.getValue() == null) {
                continue;
            }
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(URLEncoder.encode(field.getKey().trim(), "UTF-8")).append('=').append(URLEncoder.encode(field.getValue(), "UTF-8"));
        }
        return text.toString();
    }

    static String basicAuthorization(String userName, String password) {
        // NO_WRAP keeps the Base64 text on one line, as a header value needs.
        return "Basic " + Base64.encodeToString((userName + ":" + password).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
