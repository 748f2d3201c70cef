package com.teldefen.mdinativeshelllib;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.dravotec.mobilecasino.SessionDurationScheduler;
import com.teldefen.mdinativeshelllib.models.NativeShellAppModel;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * The app started from its launcher intent against the stand-in servers, as a fresh install.
 */
public class Shell {
    public static final StandInServer server = StandInServer.shared();

    static {
        // The operator's side: the app as the gateway knows it, the config host's and the push
        // service's credentials.
        server.sgiGateway.registerApp("lottery-android", "lottery-shared-key");
        server.configHost.requireBasicAuth("config", "config-password");
        server.pushRegistry.requireBasicAuth("push", "push-password");
    }
    public final ActivityController<NativeShellActivity> controller;
    public final NativeShellActivity activity;
    /** The splash screen that the start opened. */
    public final Intent splash;

    public Shell() {
        this(true);
    }

    public Shell(boolean freshProcess) {
        this(freshProcess, true);
    }

    /** Without awaitRegistration the test itself waits for the start's push registration. */
    public Shell(boolean freshProcess, boolean awaitRegistration) {
        if (freshProcess) {
            ReflectionHelpers.setStaticField(NativeShellAppModel.class, "_instance", null);
            // A new process has a new event bus: apps left open by earlier tests hear nothing.
            ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
            ReflectionHelpers.setStaticField(SessionDurationScheduler.class, "instance", null);
        }
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        controller = Robolectric.buildActivity(NativeShellActivity.class, launcher).setup();
        activity = controller.get();
        splash = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).getNextStartedActivityForResult();
        // The start registers the device's push token in the background; it ends before the test.
        try {
            if (awaitRegistration) {
                await(() -> !NativeShellAppModel.getSharedInstance().getPreferences()
                        .getString(NativeShellAppModel.PROPERTY_REG_ID, "").isEmpty());
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    public WebView webView() {
        return activity.getWebViewController().get_webView();
    }

    public String loadedUrl() {
        idle();
        return shadowOf(webView()).getLastLoadedUrl();
    }

    /** The web view shows url: the page starts and finishes loading. */
    public void show(String url) {
        activity.getWebViewController().onPageStarted(webView(), url, null);
        activity.getWebViewController().onPageFinished(webView(), url);
        idle();
    }

    /** The page asks to go to url; true when the app takes the navigation over. */
    public boolean navigate(String url) {
        boolean handled = activity.getWebViewController().shouldOverrideUrlLoading(webView(), url);
        idle();
        return handled;
    }

    /** The web view posts the form to the site's url and keeps the cookies the answer sets. */
    public static void post(String url, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                header.getValue().forEach(cookie -> CookieManager.getInstance().setCookie(url, cookie));
            }
        }
        connection.disconnect();
    }

    /** The device's location services are on and it was last at latitude, longitude. */
    public static void deviceAt(double latitude, double longitude) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until condition holds, while background threads work (10 s at most). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            TimeUnit.MILLISECONDS.sleep(10);
        }
        fail("timed out");
    }
}
