/*
 * Fetches the config URI for this app from the SGI gateway on a background AsyncTask and reports
 * the outcome to a delegate on the main thread. configure must supply the parameters first:
 * baseUri, appId, lotteryId, sharedKey, useConfigUriRouting and saveBucketName. A successful
 * answer also stores the returned deviceRegId in private SharedPreferences, which getDeviceInfo
 * reads back.
 */
package com.teldefen.mdimobilelib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.androidquery.util.XmlDom;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.HashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.xml.sax.SAXException;

/**
 * Client of the SGI web gateway: asks it which config URI this app uses, which registers the
 * device there. The request names the app, the lottery and the device and is signed with the
 * shared key (hex HMAC-SHA256 of "appId:lotteryId:deviceId"); the answer is
 * {@code <nativeShellConfig><configUri>…</configUri><deviceRegId>…</deviceRegId></nativeShellConfig>}.
 */
public class SgiMobileGatewayService {
    private static final String PREFS = "sgiMobileGateway";
    private static final String DEVICE_REG_ID = "deviceRegId";

    private final Activity _activity;
    private final ISgiMobileGatewayServiceDelegate _delegate;
    /**
     * configure replaces this map rather than merging into it; while it is still empty, baseUri is
     * null and each request ends as the routing-disabled failure.
     */
    private HashMap<String, String> _params = new HashMap<String, String>();

    public SgiMobileGatewayService(Activity activity, ISgiMobileGatewayServiceDelegate delegate) {
        _activity = activity;
        _delegate = delegate;
    }

    public void configure(HashMap<String, String> params) {
        _params = params;
    }

    /**
     * Answers the delegate on the main thread; the code is 0 when no HTTP answer came.
     */
    public void getNativeShellConfigUri() {
        final String baseUri = _params.get("baseUri");
        final String appId = _params.get("appId");
        final String lotteryId = _params.get("lotteryId");
        // Device id and user agent come from the delegate on the calling thread, before the task
        // starts.
        final String deviceId = _delegate.getDeviceUdid();
        final String userAgent = _delegate.getUserAgentString(this);
        new AsyncTask<Void, Void, Object[]>() {
            @Override
            protected Object[] doInBackground(Void... params) {
                // Routing must be switched on with the text "true" in any letter case; otherwise
                // the delegate gets code 0 and no request is sent.
                if (baseUri == null || !"true".equalsIgnoreCase(_params.get("useConfigUriRouting"))) {
                    return new Object[]{0, "Config URI routing is not enabled"};
                }
                try {
                    // baseUri is joined directly with "nativeShellConfig", so it must already end
                    // with the separator the path needs.
                    String url = baseUri + "nativeShellConfig?appId=" + encode(appId) + "&lotteryId=" + encode(lotteryId)
                            + "&deviceId=" + encode(deviceId) + "&bucket=" + encode(_params.get("saveBucketName"));
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("User-Agent", userAgent);
                    // The signature covers only the app, lottery and device ids joined by colons;
                    // the bucket is not part of it.
                    headers.put("X-Sgi-Signature", sign(appId + ":" + lotteryId + ":" + deviceId));
                    SgiHttp response = SgiHttp.exchange(url, headers, null);
                    // A code other than 200 is passed on with the raw body as the message.
                    if (response.code != 200) {
                        return new Object[]{response.code, response.body};
                    }
                    XmlDom answer = new XmlDom(response.body);
                    String configUri = answer.text("configUri");
                    if (configUri == null || configUri.isEmpty()) {
                        return new Object[]{response.code, "No configUri in the gateway's answer"};
                    }
                    // Each successful answer overwrites the stored registration id.
                    _prefs().edit().putString(DEVICE_REG_ID, answer.text("deviceRegId")).apply();
                    return new Object[]{configUri};
                } catch (IOException | SAXException | GeneralSecurityException e) {
                    // Network, XML and HMAC failures all become code 0 with the exception text.
                    return new Object[]{0, e.toString()};
                }
            }

            @Override
            protected void onPostExecute(Object[] result) {
                // The array's length tells the cases apart: one element is the config URI, two are
                // the code and the message.
                if (result.length == 1) {
                    _delegate.getNativeShellConfigUriSucceeded((String) result[0]);
                } else {
                    MdiUtils.log(SgiMobileGatewayService.this, "getNativeShellConfigUri failed: " + result[1]);
                    _delegate.getNativeShellConfigUriFailed((Integer) result[0], (String) result[1]);
                }
            }
        }.execute();
    }

    /**
     * The device's registration at the gateway, or null before the gateway has answered once.
     */
    public HashMap<String, String> getDeviceInfo() {
        String deviceRegId = _prefs().getString(DEVICE_REG_ID, null);
        if (deviceRegId == null) {
            return null;
        }
        HashMap<String, String> info = new HashMap<String, String>();
        info.put(DEVICE_REG_ID, deviceRegId);
        return info;
    }

    private SharedPreferences _prefs() {
        return _activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private String sign(String text) throws GeneralSecurityException {
        String key = _params.get("sharedKey");
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec((key == null ? "" : key).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
            // Each byte becomes two lowercase hex digits, so the 32-byte HMAC-SHA256 gives 64
            // characters; a byte of -1 prints as ff.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static String encode(String value) throws IOException {
        // String.valueOf turns a null value into the text "null" instead of failing.
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }
}
