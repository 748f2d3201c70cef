package com.teldefen.mdinativeshelllib.pushnotifications;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.teldefen.mdimobilelib.MdiUtils;

public class GcmIntentService extends IntentService {
	public static final int NOTIFICATION_ID = 1;
	NotificationCompat.Builder builder;

	public static final String TAG = "GCM Demo";

	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		MdiUtils.log("=== GcmIntentService.onHandleIntent");

		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);

		// A null or empty bundle sends nothing, but the wake lock is still released below.
		if (extras != null && !extras.isEmpty()) { // has effect of unparcelling Bundle
			/*
			 * Filter messages based on message type. Since it is likely that
			 * GCM will be extended in the future with new message types, just
			 * ignore any message types you're not interested in, or that you
			 * don't recognize.
			 */
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
					.equals(messageType)) {
				// Errors and deleted notices go out as the same GOT_PUSH broadcast, so only the
				// payload text tells them apart.
				_sendNotification("Send error: " + extras.toString());
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) {
				_sendNotification("Deleted messages on server: "
						+ extras.toString());
				// If it's a regular GCM message, do some work.
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {
				// If the message has no "msg" key, the payload is null.
				_sendNotification(extras.getString("msg"));
				MdiUtils.log(this, "Received: " + extras.toString());
			}
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
		MdiUtils.log("=== GcmIntentService.onHandleIntent completed");
	}

	// Send the payload to the app as an ordered "<package>.GOT_PUSH" broadcast.
	private void _sendNotification(String payload) {
		String packageName = this.getApplicationContext().getPackageName();
		String action = packageName + ".GOT_PUSH";
		Intent i = new Intent(action);
		// Restricting the intent to our own package keeps other apps' receivers from getting the
		// payload.
		i.setPackage(packageName);
	    i.putExtra("payload", payload);
		// With an ordered broadcast, receivers run one at a time by priority, and any of them can
		// abort delivery to the rest.
		this.sendOrderedBroadcast(i, null);
		MdiUtils.log("sent intent " + action + " via sendOrderedBroadcast");
	}
}
