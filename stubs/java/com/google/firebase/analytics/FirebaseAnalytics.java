/*
 * Stand-in for Firebase Analytics (Google's servers are not reachable here): it records the
 * screens and events to the log while collection is enabled.
 */
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * The collection flag lives only in memory, starting true each launch, whereas Firebase Analytics
 * keeps this setting across app sessions.
 */
public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;
    private boolean enabled = true;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        if (enabled) {
            Log.i(TAG, "screen: " + screenName);
        }
    }

    public void logEvent(String name, Bundle params) {
        if (enabled) {
            StringBuilder text = new StringBuilder("event: ").append(name);
            if (params != null) {
                for (String key : params.keySet()) {
                    text.append(' ').append(key).append('=').append(params.get(key));
                }
            }
            Log.i(TAG, text.toString());
        }
    }
}
