/*
 * Keeps three values in the app's shared preferences: a btag string under the PREFS_AF_SUB4 key, a
 * first-start flag, and a flag for whether the btag was loaded. Every write uses apply, so values
 * reach disk asynchronously.
 */
package com.dravotec.mobilecasino.user;

import android.content.Context;

import com.dravotec.mobilecasino.Utils;

public class AFUtils {
    private static final String PREFS_AF_SUB4 = "com.dravotec.palottery.PREFS_AF_SUB4";
    private static final String PREFS_FIRST_START = "com.dravotec.palottery.PREFS_FIRST_START";
    private static final String PREFS_AF_BTAG_WAS_LOADED = "com.dravotec.palottery.PREFS_AF_BTAG_WAS_LOADED";

    public static String getBtag(Context context) {
        // Returns null until saveBtag has stored a value.
        return Utils.getSharedPreferences(context).getString(PREFS_AF_SUB4, null);
    }

    public static void saveBtag(Context context, String btag) {
        Utils.getSharedPreferences(context).edit().putString(PREFS_AF_SUB4, btag).apply();
    }

    public static boolean isFirstStart(Context context) {
        // Reads true on a fresh install and false for good once saveFirstStart has run.
        return Utils.getSharedPreferences(context).getBoolean(PREFS_FIRST_START, true);
    }

    public static void saveFirstStart(Context context) {
        Utils.getSharedPreferences(context).edit().putBoolean(PREFS_FIRST_START, false).apply();
    }

    public static boolean isBtagLoaded(Context context) {
        return Utils.getSharedPreferences(context).getBoolean(PREFS_AF_BTAG_WAS_LOADED, false);
    }

    public static void saveBtagLoaded(Context context) {
        Utils.getSharedPreferences(context).edit().putBoolean(PREFS_AF_BTAG_WAS_LOADED, true).apply();
    }
}
