/*
 * Handles a push message by reading the aps.alert string from the "payload" extra and posting a
 * notification. Tapping it reopens the app's launcher activity with that payload. The package name
 * is read locally inside the sender, and it decides only the notification ID at the end: a random
 * ID for one package, so its notifications stack, and the fixed NOTIFICATION_ID for all others.
 * The notification channel comes from GcmSecondaryIntentService.CHANNEL_ID, so both services post
 * to the same channel. As its last step, onHandleIntent releases the receiver's wake lock.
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

import com.teldefen.mdimobilelib.MdiUtils;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmSecondaryIntentService_old extends IntentService 
{

    public static final int NOTIFICATION_ID = 1;

    public GcmSecondaryIntentService_old() 
    {
        // Gives its worker thread the same name that GcmSecondaryIntentService uses.
        super("GcmSecondaryIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) 
    {
    	MdiUtils.log("=== GcmSecondaryIntentService.onHandleIntent");
        
        Bundle extras = intent.getExtras();
        
        // Only the "payload" string extra is read; every other extra in the message is ignored.
        _sendNotification(extras.getString("payload"));

        MdiUtils.log("=== GcmSecondaryIntentService.onHandleIntent complete");
        // Called after the sender returns, so the wake lock from startWakefulService is held until
        // the notification has been posted.
        GcmSecondaryBroadcastReceiver.completeWakefulIntent(intent);
    }

    private static int value = 0;
    private void _sendNotification(String payload) 
    {
    	MdiUtils.log("GcmSecondaryIntentService._sendNotification");
    	
    	if (payload == null)
    		return;
    	
    	JSONObject root_json = null;
    	String alert = null;
    	try
    	{
    		root_json = new JSONObject(payload);
		}
    	catch (JSONException e)
    	{
			e.printStackTrace();
		}
    	if (root_json == null)
    		return;
    	
    	try
    	{
			// Needs aps.alert as a string. A missing aps or alert, or an alert that is not a
			// string, leaves alert null, and nothing is posted.
			alert = (String)root_json.getJSONObject("aps").get("alert");
		} 
		catch (JSONException | ClassCastException e)
		{	e.printStackTrace();	}
		if (alert == null)
			return;
    	
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Read here rather than kept in a field, and used both to find the launch intent and to
        // choose the notification ID below.
        String packageName = getApplicationContext().getPackageName();
        // The component of the launch intent names the app's launcher activity, which the tap
        // reopens.
        String appClass = getApplicationContext().getPackageManager().getLaunchIntentForPackage(packageName).getComponent().getClassName();
        MdiUtils.log("Creating payload intent. appClass is "+appClass);
        
        Intent payloadIntent = null;
		try
		{
			payloadIntent = new Intent(getApplicationContext(), Class.forName(appClass));
		} 
		catch (ClassNotFoundException e)
		{	e.printStackTrace();	}
        
        payloadIntent.putExtra("payload", payload);
        // If that activity is already at the top, it gets the intent as a new intent, and
        // activities above it are cleared.
        payloadIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        payloadIntent.setAction(Intent.ACTION_MAIN);
        payloadIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // IDs range from 1000 to 9998. Only the package matched below posts under them, so its
        // notifications stack. Other packages reuse NOTIFICATION_ID and replace.
        int notificationId = new Random().nextInt(9999 - 1000) + 1000; // create a random number so that multiple notifications can occur.
        // A new request code for each message, so each notification's tap carries its own payload.
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), notificationId, payloadIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        
        
        try 
        {
        	// getPackageInfo declares NameNotFoundException, which the catch at the end of this
        	// block handles.
        	MdiUtils.log("Creating notification. app_name) is "+ getPackageManager().getPackageInfo(getPackageName(), 0).packageName);
        	String appName = getApplicationContext().getString(MdiUtils.getResourceIdByName(this.getPackageName(), "string", "app_name"));
        	int iconId = MdiUtils.getResourceIdByName(this.getPackageName(), "drawable", "ic_stat_gcm");
        	// From API 26 on, a notification without a channel is dropped.
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        		mNotificationManager.createNotificationChannel(new NotificationChannel(GcmSecondaryIntentService.CHANNEL_ID, appName, NotificationManager.IMPORTANCE_DEFAULT));
        	
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(getApplicationContext(), GcmSecondaryIntentService.CHANNEL_ID)
                            .setSmallIcon(iconId)
                            .setContentTitle(appName)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(alert))
                            .setAutoCancel(true)
                            .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                            .setContentText(alert);

            mBuilder.setContentIntent(contentIntent);
            
            // Case-insensitive match on the package name. Only this branch uses the random ID, so
            // its notifications stack instead of replacing each other.
            if (packageName.equalsIgnoreCase("com.teldefen.ncel")) {
                mNotificationManager.notify(notificationId, mBuilder.build());
            }
            else
                mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
            MdiUtils.log("GcmSecondaryIntentService._sendNotification completed");
        } 
        catch (PackageManager.NameNotFoundException e)
		{	e.printStackTrace();	}
    }
}
