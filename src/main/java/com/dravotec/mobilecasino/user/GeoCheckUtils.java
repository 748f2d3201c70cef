/*
 * Stores and reads a geo-check time buffer in milliseconds in shared preferences, falling back to
 * Constants.TIME_GAP_FOR_GEO_CHECK when none is saved.
 */
package com.dravotec.mobilecasino.user;

import android.content.Context;

import com.dravotec.mobilecasino.Constants;
import com.dravotec.mobilecasino.Utils;

import java.util.concurrent.TimeUnit;

public class GeoCheckUtils {
    private static final String TIME_BUFFER_GEO_CHECK = "com.dravotec.palottery.TIME_BUFFER_GEO_CHECK";

    public static long getBuffer(Context context) {
        long buffer = Utils.getSharedPreferences(context).getLong(TIME_BUFFER_GEO_CHECK, Constants.TIME_GAP_FOR_GEO_CHECK);
        // A negative stored value is also replaced by the default.
        if (buffer < 0) {
            return Constants.TIME_GAP_FOR_GEO_CHECK;
        } else {
            return buffer;
        }
    }

    public static void saveBuffer(Context context, int seconds) {
        // Seconds become milliseconds, so 30 is stored as 30000.
        Utils.getSharedPreferences(context).edit().putLong(TIME_BUFFER_GEO_CHECK, TimeUnit.SECONDS.toMillis(seconds)).apply();
    }
}
