/*
 * Reads the date pattern that the system uses for the current locale and user settings. If that
 * pattern comes back empty, it falls back to a fixed pattern with both date and time.
 */
package com.dravotec.mobilecasino.util;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;

public class DateUtils {
    public static final String LOG = "DateUtils";

    /**
     * Get current locale date pattern from system settings
     */
    public static String getCurrentDatePattern(Context context) {
         // The cast relies on the platform returning a SimpleDateFormat, because only that class
         // exposes the localized pattern string.
         SimpleDateFormat dateFormat = (SimpleDateFormat) DateFormat.getDateFormat(context);
         String pattern = dateFormat.toLocalizedPattern();

        if (TextUtils.isEmpty(pattern)) {
            pattern = "yyyy-MM-dd HH:mm:ss.SSS";
        }
        return pattern;
    }
}
