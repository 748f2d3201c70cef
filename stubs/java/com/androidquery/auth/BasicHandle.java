/*
 * Stand-in for AQuery's HTTP Basic authentication handle, which the served AQuery (0.25.9) lacks:
 * it adds the Basic Authorization header to the requests AQuery makes with it.
 */
package com.androidquery.auth;

import android.util.Base64;

import com.androidquery.callback.AbstractAjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

import org.apache.http.HttpRequest;

public class BasicHandle extends AccountHandle {
    private final String authorization;

    public BasicHandle(String userName, String password) {
        authorization = "Basic " + Base64.encodeToString((userName + ":" + password).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    @Override
    public boolean authenticated() {
        return true;
    }

    @Override
    protected void auth() {
    }

    @Override
    public boolean expired(AbstractAjaxCallback<?, ?> cb, AjaxStatus status) {
        return false;
    }

    @Override
    public boolean reauth(AbstractAjaxCallback<?, ?> cb) {
        return false;
    }

    @Override
    public void applyToken(AbstractAjaxCallback<?, ?> cb, HttpRequest request) {
        request.addHeader("Authorization", authorization);
    }

    @Override
    public void applyToken(AbstractAjaxCallback<?, ?> cb, HttpURLConnection connection) {
        connection.addRequestProperty("Authorization", authorization);
    }
}
