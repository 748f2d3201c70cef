/*
 * Process-wide lazy singleton that saves the value of a named cookie to the default
 * SharedPreferences, under the cookie's own name as key, and reads it back. Both methods need a
 * Context to reach those preferences.
 */
package com.dravotec.mobilecasino;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.net.HttpCookie;
import java.util.List;

public class PreferenceStorage {

    private static PreferenceStorage instance;

    private PreferenceStorage(){}

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public synchronized static PreferenceStorage getInstance()
    {
        if(instance == null)
            instance = new PreferenceStorage();

        return instance;
    }

    public void saveCookie(Context context, String cookieName, List<HttpCookie> listCookies) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // apply() writes asynchronously. Whatever Utils.getCookieValue returns for the name is
        // stored under that same name.
        preferences.edit()
                .putString(cookieName, Utils.getCookieValue(cookieName, listCookies))
                .apply();
    }

    public String getSavedCookieValue(Context context, String cookieName) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns null when nothing was saved under the name.
        return preferences.getString(cookieName, null);
    }
}
