package com.teldefen.mdimobilelib.autoauth;

import android.os.AsyncTask;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.androidquery.util.XmlDom;
import com.teldefen.mdimobilelib.MdiUtils;
import com.teldefen.mdimobilelib.SgiHttp;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.cordova.engine.SystemWebView;

/**
 * Signs the user in with the credentials stored in the config's autoAuth domains,
 * {@code <domain type="autoAuth"><loginBaseUri/><userName/><password/></domain>}: when the web view
 * asks for a page under a domain's loginBaseUri while the user is signed out, it posts the
 * credentials to that page itself, keeps the cookies the answer sets and hands on the page the
 * site redirects to. A login page that still shows after that is left to the user.
 */
public class MdiAutoAuth {
    private IMdiAutoAuthDelegate _delegate;
    private SystemWebView _webView;
    private final List<XmlDom> _domains = new ArrayList<XmlDom>();
    private final Set<String> _attempted = new HashSet<String>();
    private final Set<String> _refused = new HashSet<String>();

    public void init(IMdiAutoAuthDelegate delegate, XmlDom config, SystemWebView webView) {
        _delegate = delegate;
        _webView = webView;
        _domains.clear();
        for (XmlDom domain : config.tags("domain")) {
            if (domain.attr("type").toLowerCase().contains("autoauth") && domain.text("loginBaseUri") != null) {
                _domains.add(domain);
            }
        }
    }

    /**
     * True when the request is a sign-in that this object now answers itself.
     */
    public boolean scanRequest(final String url) {
        final XmlDom domain = _domainFor(url);
        if (domain == null || _refused.contains(url) || _delegate.mdiAutoAuthIsUserLoggedIn()) {
            return false;
        }
        _attempted.add(url);
        _delegate.mdiAutoAuthDidStartAuthRequest(this);
        final String userAgent = _webView.getSettings().getUserAgentString();
        final String cookies = CookieManager.getInstance().getCookie(url);
        // The config's DOM is read here: it is not safe to read from two threads.
        final String userName = domain.text("userName");
        final String password = domain.text("password");
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    return _signIn(url, userName, password, userAgent, cookies);
                } catch (IOException e) {
                    MdiUtils.log(MdiAutoAuth.this, "sign-in failed: " + e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String redirectUrl) {
                if (redirectUrl == null) {
                    _refused.add(url);
                }
                _delegate.mdiAutoAuthDidFinishAuthRequest(MdiAutoAuth.this, redirectUrl == null ? url : redirectUrl);
            }
        }.execute();
        return true;
    }

    /**
     * A sign-in page that loads after its automatic sign-in means the credentials were refused.
     */
    public void scanResponse(WebView view, String url) {
        if (_attempted.remove(url) && !_delegate.mdiAutoAuthIsUserLoggedIn()) {
            _refused.add(url);
        }
    }

    public void clearAllCredentials() {
        _domains.clear();
        _attempted.clear();
        _refused.clear();
        CookieManager.getInstance().removeAllCookies(null);
    }

    private XmlDom _domainFor(String url) {
        for (XmlDom domain : _domains) {
            if (url.toLowerCase().startsWith(domain.text("loginBaseUri").toLowerCase())) {
                return domain;
            }
        }
        return null;
    }

    private static String _signIn(String url, String userName, String password, String userAgent, String cookies) throws IOException {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("User-Agent", userAgent);
        headers.put("Cookie", cookies);
        Map<String, String> form = new LinkedHashMap<String, String>();
        form.put("user", String.valueOf(userName));
        form.put("password", String.valueOf(password));
        SgiHttp response = SgiHttp.exchange(url, headers, form);
        String location = null;
        for (Map.Entry<String, List<String>> header : response.headers.entrySet()) {
            if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                for (String cookie : header.getValue()) {
                    CookieManager.getInstance().setCookie(url, cookie);
                }
            } else if ("Location".equalsIgnoreCase(header.getKey())) {
                location = header.getValue().get(0);
            }
        }
        if (response.code >= 300 && response.code < 400 && location != null) {
            return new URL(new URL(url), location).toString();
        }
        if (response.code >= 400) {
            throw new IOException("HTTP " + response.code);
        }
        return url;
    }
}
