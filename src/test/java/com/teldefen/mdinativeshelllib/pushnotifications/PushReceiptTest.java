/*
 * Robolectric tests of how push messages are shown. deliver sends the Play services receive
 * broadcast with the message in the msg extra, then runs by hand every IntentService the receivers
 * started. A push with a text alert and an sgi url shows one of two things. If the activity is in
 * front, it shows an alert dialog whose positive button loads the url. Otherwise it posts a
 * notification on a channel, and tapping it opens the url. Pushes with no payload, no alert or an
 * object alert are dropped. Later tests hand a payload extra straight to the push service classes,
 * one of them a subclass that reports another package name.
 */
package com.teldefen.mdinativeshelllib.pushnotifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.teldefen.mdinativeshelllib.NativeShellActivity;
import com.teldefen.mdinativeshelllib.R;
import com.teldefen.mdinativeshelllib.Shell;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushReceiptTest {
    private static final String RESULTS = "http://127.0.0.1:18080/results/";
    /**
     * aps.alert holds the text shown; sgi.type set to url together with sgi.url gives the page the
     * push opens.
     */
    private static final String RESULTS_PUSH =
            "{\"aps\":{\"alert\":\"The draw results are in\"},\"sgi\":{\"type\":\"url\",\"url\":\"" + RESULTS + "\"}}";
    /** The same push with an alert that is an object, as the NC lottery's app reads it. */
    private static final String OBJECT_ALERT_PUSH = RESULTS_PUSH.replace("\"The draw results are in\"", "{\"title\":\"Results\",\"body\":\"The draw results are in\"}");
    private final Application app = RuntimeEnvironment.getApplication();

    /** Play services delivers the push; the services that the receivers start run. */
    private void deliver(String message) throws Exception {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "sender");
        if (message != null) {
            push.putExtra("msg", message);
        }
        // The push goes out as an ordered broadcast, the way Play services sends it.
        app.sendOrderedBroadcast(push, null);
        // Runs the main looper so the receivers finish before the started services are collected.
        Shell.idle();
        // Takes started services one by one until none is left, idling after each so work it
        // posted runs before the next is fetched.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; Shell.idle()) {
            // asSubclass throws ClassCastException if the started component is not an
            // IntentService.
            Class<? extends IntentService> service = Class.forName(started.getComponent().getClassName()).asSubclass(IntentService.class);
            // handleIntent runs the service's intent handling at once on the started intent.
            Robolectric.buildIntentService(service, started).create().handleIntent();
        }
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void aPushWithAUrlWhileTheAppIsOpenShowsTheAlertAndShowLoadsTheUrl() throws Exception {
        Shell shell = new Shell();
        deliver(RESULTS_PUSH);

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The draw results are in", shadowOf(alert).getMessage());
        // Pressing OK is what loads the url; showing the dialog alone does not.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(RESULTS, shell.loadedUrl());
        // With the app in front, the push shows only as a dialog and no notification is posted.
        assertEquals(0, notifications().size());
    }

    @Test
    public void aPushWhileTheAppIsNotInFrontPostsANotificationWhoseTapOpensTheUrl() throws Exception {
        Shell shell = new Shell();
        // Pausing and stopping puts the activity behind, which makes the push become a
        // notification.
        shell.controller.pause().stop();
        deliver(RESULTS_PUSH);

        Notification notification = notifications().get(0);
        assertEquals("The draw results are in", notification.extras.getString(Notification.EXTRA_TEXT));
        // The channel the notification names must exist, because Android 8 and later do not show a
        // notification without one.
        assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(notification.getChannelId()));
        notification.contentIntent.send();
        // The intent the tap started is handed to the existing activity, which then comes back to
        // the front.
        shell.controller.newIntent(shadowOf(app).getNextStartedActivity()).restart().resume();
        assertEquals(RESULTS, shell.loadedUrl());
        // A push opened from its notification shows no dialog as well.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aPushWithoutAPayloadOrWithoutAnAlertIsDropped() throws Exception {
        Shell shell = new Shell();
        String page = shell.loadedUrl();
        // No msg extra at all.
        deliver(null);
        // Valid JSON with an sgi url but no aps alert.
        deliver("{\"sgi\":{\"type\":\"url\",\"url\":\"" + RESULTS + "\"}}");

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, notifications().size());
        assertEquals(page, shell.loadedUrl());
    }

    @Test
    public void aPushWhoseAlertIsNotTextIsDroppedInFrontAndBehindTheApp() throws Exception {
        Shell shell = new Shell();
        String page = shell.loadedUrl();
        // The same object alert arrives once in front and once, after the next line, behind.
        deliver(OBJECT_ALERT_PUSH);
        shell.controller.pause().stop();
        deliver(OBJECT_ALERT_PUSH);

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, notifications().size());
        assertEquals(page, shell.loadedUrl());
    }

    @Test
    public void whileTheAppIsOpenALaterAlertReplacesTheFirstAndAPushOfAnotherTypeIsPosted() throws Exception {
        Shell shell = new Shell();
        String page = shell.loadedUrl();
        deliver(RESULTS_PUSH);
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        deliver(RESULTS_PUSH.replace("The draw results are in", "Your ticket won"));
        // The second alert dismisses the first dialog rather than stacking on it.
        assertFalse(first.isShowing());
        assertEquals("Your ticket won", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // Type promo is not url, so even with the app in front this push is posted as a
        // notification, and tapping it leaves the page as it was.
        deliver("{\"aps\":{\"alert\":\"Jackpot tonight\"},\"sgi\":{\"type\":\"promo\"}}");
        Notification notification = notifications().get(0);
        assertEquals("Jackpot tonight", notification.extras.getString(Notification.EXTRA_TEXT));
        notification.contentIntent.send();
        // pause, newIntent, resume is the order an activity in front goes through when a new
        // intent reaches it.
        shell.controller.pause().newIntent(shadowOf(app).getNextStartedActivity()).resume();
        assertEquals(page, shell.loadedUrl());
    }

    @Test
    public void aLaterPushReplacesTheNotificationAndItsTapStartsTheClosedAppOnTheLaterUrl() throws Exception {
        // The app is closed in full before both pushes.
        new Shell().controller.pause().stop().destroy();
        deliver(RESULTS_PUSH);
        // The first replace turns the url into /winners/ and the alert into "The draw winners are
        // in"; the second replace then makes the alert "Meet the winners".
        deliver(RESULTS_PUSH.replace("results", "winners").replace("The draw winners are in", "Meet the winners"));

        // The later push replaces the first notification instead of adding a second one.
        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        assertEquals("Meet the winners", notification.extras.getString(Notification.EXTRA_TEXT));
        notification.contentIntent.send();
        // No activity is left, so a fresh one is built from the tap's intent.
        NativeShellActivity started = Robolectric.buildActivity(NativeShellActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Shell.idle();
        assertEquals("http://127.0.0.1:18080/winners/", shadowOf(started.getWebViewController().get_webView()).getLastLoadedUrl());
    }

    /** The push service as it runs in the NC lottery's app, whose notifications stack. */
    public static class NcelPushService extends GcmSecondaryIntentService {
        @Override
        public Context getApplicationContext() {
            return new ContextWrapper(super.getApplicationContext()) {
                @Override
                public String getPackageName() {
                    return "com.teldefen.ncel";
                }
            };
        }
    }

    @Test
    public void theNcLotteryAppsStackedNotificationsGoOutOnAChannelAndEachOpenTheirOwnPayload() throws Exception {
        ComponentName launcher = new ComponentName("com.teldefen.ncel", NativeShellActivity.class.getName());
        IntentFilter launchable = new IntentFilter(Intent.ACTION_MAIN);
        launchable.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        // Gives that package a launcher activity, so a launch intent for it can be resolved.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, launchable);
        for (String push : new String[]{RESULTS_PUSH, RESULTS_PUSH.replace("The draw results are in", "Meet the winners")}) {
            // The service gets the payload extra directly, without going through deliver.
            Robolectric.buildIntentService(NcelPushService.class, new Intent().putExtra("payload", push)).create().handleIntent();
        }

        // The loop below passes on an empty list, so this line first requires at least one
        // notification.
        assertFalse(notifications().isEmpty());
        for (Notification notification : notifications()) {
            // Inflates the notification's custom view to read the body text it shows.
            TextView body = notification.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.body);
            String payload = shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("payload");
            // Each notification's tap intent carries the payload whose alert matches the body that
            // notification shows.
            assertEquals(body.getText().toString(), new JSONObject(payload).getJSONObject("aps").getString("alert"));
            assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(notification.getChannelId()));
        }
    }

    private static void handleInTheOlderService(String payload) {
        // The older service is driven in the same direct way, with the payload extra.
        Robolectric.buildIntentService(GcmSecondaryIntentService_old.class, new Intent().putExtra("payload", payload)).create().handleIntent();
    }

    @Test
    public void theOlderPushServiceDropsAPushWhoseAlertIsNotText() {
        handleInTheOlderService(OBJECT_ALERT_PUSH);
        assertEquals(0, notifications().size());
    }

    @Test
    public void theOlderPushServicesLaterNotificationGoesOutOnAChannelAndOpensItsOwnPayload() {
        String winners = RESULTS_PUSH.replace("results", "winners").replace("The draw winners are in", "Meet the winners");
        handleInTheOlderService(RESULTS_PUSH);
        handleInTheOlderService(winners);

        // As in the newer service, the later push replaces the earlier notification.
        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        assertEquals("Meet the winners", notification.extras.getString(Notification.EXTRA_TEXT));
        // The tap opens the later payload, not the first one.
        assertEquals(winners, shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("payload"));
        assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(notification.getChannelId()));
    }
}
