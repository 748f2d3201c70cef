package com.teldefen.mdimobilelib;

import android.app.Activity;

import com.androidquery.util.XmlDom;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * Client of the SGI push registration service: registers the device's push token with a form
 * POST to baseUri + registerVerb (with the delegate's user agent, device, cookies and extra params);
 * the answer is {@code <registration><id>…</id></registration>}.
 */
public class SgiPushNotificationService {
    private final ISgiPushNotificationServiceDelegate _delegate;
    private HashMap<String, String> _params = new HashMap<String, String>();
    private String _authorization;
    private String _userAgent;

    public SgiPushNotificationService(Activity activity, ISgiPushNotificationServiceDelegate delegate) {
        _delegate = delegate;
    }

    public void configure(HashMap<String, String> params) {
        _params = params;
    }

    /**
     * Uses the first basicauth domain whose loginBaseUri occurs in the service's base URI,
     * ignoring case, as MdiDynamicConfigService does for the config.
     */
    public void setAuthCredentials(List<XmlDom> domains) {
        // Each config load comes here on the main thread; the user agent, which the config shapes,
        // is taken now because registerDevice runs off it and the config's DOM is not safe to read
        // from two threads.
        _userAgent = _delegate.getUserAgentString(this);
        String baseUri = _params.get("baseUri");
        if (baseUri == null) {
            return;
        }
        for (XmlDom domain : domains) {
            String type = domain.attr("type").toLowerCase();
            String loginBaseUri = domain.text("loginBaseUri");
            if (type.contains("basicauth") && loginBaseUri != null && baseUri.toLowerCase().contains(loginBaseUri.toLowerCase())) {
                _authorization = SgiHttp.basicAuthorization(domain.text("userName"), domain.text("password"));
                break;
            }
        }
    }

    /**
     * Blocks until the service answers, so it must be called off the main thread.
     */
    public void registerDevice(String token) {
        String baseUri = _params.get("baseUri");
        if (baseUri == null) {
            _delegate.registerDeviceFailed(this, 0, "No push service configured");
            return;
        }
        HashMap<String, String> form = new HashMap<String, String>(_delegate.getExtraParams(this));
        form.put("token", token);
        form.put("deviceId", _delegate.getDeviceUdid(this));
        form.put("platform", "android");
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("User-Agent", _userAgent);
        headers.put("Cookie", _delegate.getCookies(this));
        headers.put("Authorization", _authorization);
        try {
            String verb = _params.get("registerVerb");
            SgiHttp response = SgiHttp.exchange(baseUri + (verb == null ? "" : verb), headers, form);
            String id = response.code == 200 ? new XmlDom(response.body).text("id") : null;
            if (id == null || id.isEmpty()) {
                _delegate.registerDeviceFailed(this, response.code, response.body);
            } else {
                _delegate.registerDeviceSucceeded(this, id);
            }
        } catch (IOException | SAXException e) {
            _delegate.registerDeviceFailed(this, 0, e.toString());
        }
    }
}
