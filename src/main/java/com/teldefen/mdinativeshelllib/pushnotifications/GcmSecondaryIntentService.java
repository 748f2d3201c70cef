/*
 * Turns a push message into a notification that reopens the app's launcher activity with the
 * message's "payload" extra when tapped. onHandleIntent stores the app's package name in
 * packageName before calling either sender, and both senders read that field to find the launcher
 * activity, so it must be set first. One package name gets a custom layout under a random ID,
 * showing either a single alert string or a title and body. Every other package gets a standard
 * notification built from the aps.alert string under the fixed NOTIFICATION_ID. Once the sender
 * returns, the wake lock taken by the receiver is released.
 */
package com.teldefen.mdinativeshelllib.pushnotifications;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.teldefen.mdimobilelib.MdiUtils;
import com.teldefen.mdinativeshelllib.R;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmSecondaryIntentService extends IntentService {

    /**
     * Fixed ID for the standard sender, so each new message's notification replaces the one before
     * it.
     */
    public static final int NOTIFICATION_ID = 1;
    /**
     * Also used by the other service class, so notifications from both land in this one channel.
     */
    public static final String CHANNEL_ID = "push_notifications";
    /**
     * Written by onHandleIntent on each intent and read by both senders when they look up the
     * launch intent.
     */
    String packageName;

    public GcmSecondaryIntentService() {
        // IntentService names its worker thread with this string and handles queued intents one at
        // a time on that thread.
        super("GcmSecondaryIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        MdiUtils.log("=== GcmSecondaryIntentService.onHandleIntent");

        Bundle extras = intent.getExtras();
        packageName = getApplicationContext().getPackageName();
        String payload = extras.getString("payload");

        // The name is matched case-insensitively; only an exact match, ignoring case, takes the
        // custom-layout path.
        if (packageName.equalsIgnoreCase("com.teldefen.ncel"))
            _NCELsendNotification(payload);
        else
            _sendNotification(payload);

        MdiUtils.log("=== GcmSecondaryIntentService.onHandleIntent complete");
        // Releases the wake lock that startWakefulService took in the receiver, so the device
        // stays awake until the notification has been posted.
        GcmSecondaryBroadcastReceiver.completeWakefulIntent(intent);
    }

    private static int value = 0;

    /**
     * Accepts two payload shapes. For {"aps":{"alert":"Hi"}}, alert is "Hi" and the title view is
     * hidden. For {"aps":{"alert":{"title":"T","body":"B"}}}, alert stays null and "T" and "B"
     * fill the title and body views.
     */
    private void _NCELsendNotification(String payload) {
        MdiUtils.log("GcmSecondaryIntentService._sendNotification");

        if (payload == null)
            return;

        JSONObject root_json = null;

        try {
            root_json = new JSONObject(payload);
        } catch(JSONException e) {
            e.printStackTrace();
        }

        if (root_json == null)
            return;

        String appName = getApplicationContext().getString(MdiUtils.getResourceIdByName(this.getPackageName(), "string", "app_name"));
        String alert = null;
        String title = null;
        String body  = null;

        try {
            // Checking the runtime class tells the plain string form apart from the object form
            // with title and body.
            if (root_json.getJSONObject("aps").get("alert").getClass().equals(String.class))
                alert = (String) root_json.getJSONObject("aps").get("alert");
            else {
                // In org.json, a JSON null comes back as JSONObject.NULL, whose equals(null) is
                // true, so a null title becomes Java null. A missing title key throws before body
                // is read, so both stay null.
                title = !root_json.getJSONObject("aps").getJSONObject("alert").get("title").equals(null) ?
                        (String) root_json.getJSONObject("aps").getJSONObject("alert").get("title") :
                        null;
                body = !root_json.getJSONObject("aps").getJSONObject("alert").get("body").equals(null)  ?
                        (String) root_json.getJSONObject("aps").getJSONObject("alert").get("body") :
                        null;
            }
        }
        catch(JSONException e) {
            e.printStackTrace();

        }

        // The launch intent's component is the app's launcher activity, and its class name becomes
        // the target of the tap.
        String appClass = getApplicationContext().getPackageManager().getLaunchIntentForPackage(this.packageName).getComponent().getClassName();
        MdiUtils.log("Creating payload intent. appClass is " + appClass);

        Intent payloadIntent = null;
        try {
            payloadIntent = new Intent(getApplicationContext(), Class.forName(appClass));
        } catch (ClassNotFoundException  e) {
            e.printStackTrace();
        }

        payloadIntent.putExtra("payload", payload);
        // If the activity is already at the top of its task, it gets this intent as a new intent
        // instead of a second instance starting, and any activities above it are cleared.
        payloadIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        payloadIntent.setAction(Intent.ACTION_MAIN);
        payloadIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // nextInt(8999) returns 0 to 8998, so IDs run from 1000 to 9998. Two messages that draw
        // the same number still replace each other.
        int notificationId = new Random().nextInt(9999 - 1000) + 1000; // create a random number so that multiple notifications can occur.
        // The notification's ID is the request code, so each notification's tap carries its own
        // payload; a replaced notification's tap carries the later one.
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), notificationId, payloadIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        try {
            // The view actions below are recorded on this RemoteViews after it is handed to the
            // builder. They still take effect because build() only runs at notify time.
            RemoteViews contentView = new RemoteViews(this.getPackageName(), R.layout.customnotification_new);

            // actually build the notification.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_stat_gcm)
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent)
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                    .setContent(contentView);

            contentView.setImageViewResource(R.id.imagenotileft, R.drawable.ic_launcher);


            // A string alert fills only the body, and the title view is removed from the layout.
            // Otherwise the title view is shown and filled with title and body, even when these
            // are null.
            if (alert != null) {
                contentView.setViewVisibility(R.id.title, View.GONE);
                contentView.setTextViewText(R.id.body, alert); // normal notification.
            }
            else {
                contentView.setViewVisibility(R.id.title, View.VISIBLE);
                contentView.setTextViewText(R.id.title, title);
                contentView.setTextViewText(R.id.body, body); // new style notification.
            }


            // Creating the channel on every message does no harm: an existing channel ID is kept,
            // and at most its name is updated.
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // From API 26 on, a notification without a channel is dropped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, appName, NotificationManager.IMPORTANCE_DEFAULT));

            // The same random ID is used for the notification and for its PendingIntent request
            // code, which ties each tap to its own payload.
            mNotificationManager.notify(notificationId, mBuilder.build());

            MdiUtils.log("GcmSecondaryIntentService._sendNotification completed");
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Needs aps.alert as a string. A missing aps or alert, or an alert that is not a string,
     * leaves alert null, and nothing is posted.
     */
    private void _sendNotification(String payload) {
        MdiUtils.log("GcmSecondaryIntentService._sendNotification");

        if (payload == null)
            return;

        JSONObject root_json = null;
        String alert = null;

        try {
            root_json = new JSONObject(payload);
        }
        catch(JSONException e) {
            e.printStackTrace();
        }
        if (root_json == null)
            return;

        try {
            alert = (String)root_json.getJSONObject("aps").get("alert");
        }
        catch(JSONException | ClassCastException e) {
            e.printStackTrace();
        }
        if (alert == null)
            return;

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Reads packageName, which onHandleIntent set before calling this method.
        String appClass = getApplicationContext().getPackageManager().getLaunchIntentForPackage(this.packageName).getComponent().getClassName();
        MdiUtils.log("Creating payload intent. appClass is " + appClass);

        Intent payloadIntent = null;
        try {
            payloadIntent = new Intent(getApplicationContext(), Class.forName(appClass));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        payloadIntent.putExtra("payload", payload);
        payloadIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        payloadIntent.setAction(Intent.ACTION_MAIN);
        payloadIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Every standard notification uses request code 0 and so shares one PendingIntent.
        // FLAG_UPDATE_CURRENT swaps in the newest extras, which matches the single notification
        // that replaces itself.
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, payloadIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        try {
            // getPackageInfo declares NameNotFoundException, which is why the block below catches
            // that exception.
            MdiUtils.log("Creating notification. app_name) is " + getPackageManager().getPackageInfo(getPackageName(), 0).packageName);

            String appName = getApplicationContext().getString(MdiUtils.getResourceIdByName(this.getPackageName(), "string", "app_name"));
            // The icon is looked up by name at runtime, whereas the custom-layout method refers to
            // the drawable by its R constant.
            int iconId = MdiUtils.getResourceIdByName(this.getPackageName(), "drawable", "ic_stat_gcm");
            // From API 26 on, a notification without a channel is dropped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, appName, NotificationManager.IMPORTANCE_DEFAULT));

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID)
                            .setSmallIcon(iconId)
                            .setContentTitle(appName)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(alert))
                            .setAutoCancel(true)
                            .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                            .setContentText(alert);

            mBuilder.setContentIntent(contentIntent);
            mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
            MdiUtils.log("GcmSecondaryIntentService._sendNotification completed");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
