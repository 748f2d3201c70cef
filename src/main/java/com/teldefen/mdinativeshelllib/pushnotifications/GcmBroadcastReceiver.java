package com.teldefen.mdinativeshelllib.pushnotifications;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.teldefen.mdimobilelib.MdiUtils;

/**
 * This {@code WakefulBroadcastReceiver} takes care of creating and managing a
 * partial wake lock for your app. It passes off the work of processing the GCM
 * message to {@code GcmIntentService}, while ensuring that the device does not
 * go back to sleep in the transition.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
	/**
	 * Redirects every broadcast it receives to GcmIntentService in this package.
	 * startWakefulService takes a wake lock, and the service must release it with
	 * completeWakefulIntent when its work is done.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		MdiUtils.log("=== GcmBroadcastReceiver.onReceive");
		// Explicitly specify that GcmIntentService will handle the intent.
		ComponentName comp = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
		MdiUtils.log("changed intent component intent on to: "+comp);
		
		// Start the service, keeping the device awake while it is launching.
		startWakefulService(context, (intent.setComponent(comp)));
		// RESULT_OK tells the sender of an ordered broadcast that this receiver handled the
		// message.
		setResultCode(Activity.RESULT_OK);
	}
}
