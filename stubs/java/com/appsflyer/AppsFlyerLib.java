/*
 * Stand-in for the AppsFlyer SDK (an ad-attribution service, not served): it records the events
 * and the customer id to the log instead of sending them, and answers the event's listener.
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String devKey, Object conversionListener, Context context) {
        Log.i(TAG, "init, dev key set: " + (devKey != null && !devKey.isEmpty()));
        return this;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues, AppsFlyerRequestListener listener) {
        Log.i(TAG, "event: " + eventName + " " + eventValues);
        if (listener != null) {
            listener.onSuccess();
        }
    }

    public void setCustomerUserId(String id) {
        Log.i(TAG, "customer user id: " + id);
    }
}
