package com.dravotec.mobilecasino;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dravotec.mobilecasino.net.LinksDatabase;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowAlarmManager;

import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.OpsSite;
import standin.StandInServer;

/**
 * The shell's side of the casino parts in tests: one activity that the schedulers run on, the app
 * pointed at the ops-site stand-in, a user logged in there, and a record of what the app shows.
 */
public class CasinoHost implements INativeAppError, IShowPopUp {
    public final List<String> shown = new ArrayList<>();
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    public final OpsSite site = StandInServer.shared().opsSite;
    public final String url = StandInServer.shared().url();
    public String sessionKey;
    public String accountId;
    View.OnClickListener popUpListener;

    public CasinoHost() {
        LinksDatabase.WEB_SITE_DOMEN = url;
        // A new process has a new event bus: apps left open by earlier tests hear nothing.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        GeoCheckScheduler.init(activity, this);
        SessionDurationScheduler.init(activity, this, this);
        GeoCheckScheduler.getInstance().onUserLoggedOut();
        SessionDurationScheduler.getInstance().logOut();
        shown.clear();
    }

    /** Logs user in on the site, and hands the session on as the web view controller does. */
    public CasinoHost logIn(String user) throws Exception {
        HttpURLConnection login = (HttpURLConnection) new URL(url + "login/").openConnection();
        login.setInstanceFollowRedirects(false);
        login.setDoOutput(true);
        login.getOutputStream().write(("user=" + user).getBytes(StandardCharsets.UTF_8));
        for (int i = 1; login.getHeaderFieldKey(i) != null; i++) {
            if (!login.getHeaderFieldKey(i).equalsIgnoreCase("Set-Cookie")) {
                continue;
            }
            HttpCookie cookie = HttpCookie.parse(login.getHeaderField(i)).get(0);
            if (cookie.getName().equals(Constants.SiteCookie.LG_AP_SID)) {
                sessionKey = cookie.getValue();
            } else if (cookie.getName().equals(Constants.SiteCookie.LG_CU_AID)) {
                accountId = cookie.getValue();
            }
        }
        GeoCheckScheduler.getInstance().setCredential(accountId, sessionKey);
        SessionDurationScheduler.getInstance().setSessionKey(sessionKey);
        return this;
    }

    public ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    /** The scheduled alarm whose intent has this action or names this class, or null. */
    public ShadowAlarmManager.ScheduledAlarm alarm(String actionOrClass) {
        return alarm(alarms(), actionOrClass);
    }

    /** The alarm of alarms whose intent has this action or names this class, or null. */
    public static ShadowAlarmManager.ScheduledAlarm alarm(ShadowAlarmManager alarms, String actionOrClass) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (actionOrClass.equals(intent.getAction()) || intent.getComponent() != null
                    && actionOrClass.equals(intent.getComponent().getClassName())) {
                return alarm;
            }
        }
        return null;
    }

    /** Runs the main looper until condition holds, while background threads work (10 s at most). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            TimeUnit.MILLISECONDS.sleep(10);
        }
        fail("timed out");
    }

    @Override
    public void showErrorOnWebSite(int code, String redirectUrl) {
        shown.add("site error " + code + " " + redirectUrl);
    }

    @Override
    public void showErrorOnUIThread(String title, String message) {
        shown.add(title + ": " + message);
    }

    @Override
    public void showPopUp(View.OnClickListener listener, long startTime, String sessionKey) {
        popUpListener = listener;
        shown.add("pop-up " + startTime + " " + sessionKey);
    }

    @Override public void showNoConnectionDialog() { shown.add("no connection"); }
    @Override public void dismissNoConnectionDialog() { }
    @Override public void showReconnectDialog() { }
    @Override public void dismissReconnectDialog() { }
    @Override public void showLoadingDialog() { }
    @Override public void dismissLoadingDialog() { }
    @Override public void dismissPopUp() { shown.add("pop-up dismissed"); }
    @Override public void showGeoCheck() { }
    @Override public void dismissGeoDialog() { }
}
