package com.teldefen.mdinativeshelllib.pushnotifications;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.teldefen.mdimobilelib.MdiUtils;

/**
 * Same hand-off as GcmBroadcastReceiver, but routed to GcmSecondaryIntentService. That service
 * releases the wake lock at the end of onHandleIntent.
 */
public class GcmSecondaryBroadcastReceiver extends WakefulBroadcastReceiver 
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		MdiUtils.log("=== GcmSecondaryBroadcastReceiver.onReceive");
		// Explicitly specify that GcmSecondaryIntentService will handle the intent.
		ComponentName comp = new ComponentName(context.getPackageName(), GcmSecondaryIntentService.class.getName());
		MdiUtils.log("changed intent component intent on to: "+comp);
		
		// Start the service, keeping the device awake while it is launching.
		startWakefulService(context, (intent.setComponent(comp)));
		setResultCode(Activity.RESULT_OK);
	}
}
