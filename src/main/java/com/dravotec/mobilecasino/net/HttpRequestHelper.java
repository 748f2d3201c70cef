/*
 * Sends one blocking form-encoded POST with HttpURLConnection and reads the whole answer as UTF-8
 * text, logging each failure and turning it into null.
 */
package com.dravotec.mobilecasino.net;

import android.util.Log;

import com.dravotec.mobilecasino.Constants;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

public class HttpRequestHelper {

    /**
     * Posts formBody form-encoded and returns the response body, or null on any failure,
     * including an HTTP status other than 200. Blocks, so callers run it off the main thread.
     */
    public String executePost(String url, String formBody) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read share one limit, GEO_CHECK_TIMEOUT seconds in milliseconds, so a
            // value of 10 gives 10000 for each.
            int timeout = (int) TimeUnit.SECONDS.toMillis(Constants.BuildConfigVar.GEO_CHECK_TIMEOUT);
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The whole form is written and the stream closed before getResponseCode sends the
            // request and waits for the status.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(formBody.getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.d("debug", "POST " + url + " answered " + connection.getResponseCode());
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // read gives -1 at end of stream, and each pass copies only the n bytes it got, so
                // a short last read adds no stale buffer bytes.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            return body.toString("UTF-8");
        } catch (Exception e) {
            Log.d("debug", "POST " + url + " failed", e);
            return null;
        } finally {
            // connection stays null when building the URL or opening it throws, so disconnect runs
            // only on an opened connection, after success and failure alike.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
