/*
 * Static helpers for the app's web and device glue: reading the saved LG_CU_INF cookie, time
 * arithmetic, dp/px conversion, clearing sticky EventBus events, opening push links in a browser,
 * reading assets, and building the main page URL. buildMainPageUrl draws on getAppVersionName and
 * getLGCUINFAsString, which in turn uses getLGCUINF on the cookie value kept by PreferenceStorage.
 * The resulting query suffix is cached in default SharedPreferences under MAIN_PAGE_PREFS, so
 * later calls reuse it instead of rebuilding it. The static sdf formatter is shared state, and
 * each getMillisInDate call resets its time zone. CasinoPermissions gathers and checks the runtime
 * permissions, and LgCuInf holds the parsed cookie fields.
 */
package com.dravotec.mobilecasino;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.gson.JsonElement;
import com.dravotec.mobilecasino.net.LinksDatabase;
import com.dravotec.mobilecasino.net.models.DismissGeoDialogEvent;
import com.dravotec.mobilecasino.net.models.DismissPopUpEvent;
import com.dravotec.mobilecasino.net.models.GeoCheckSuccessEvent;
import com.dravotec.mobilecasino.user.AFUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpCookie;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

public class Utils {

    /**
     * The pattern uses 'k' (hour 1–24) and single-letter minute and second fields, so unpadded
     * text such as "T14:7:9" parses. The formatter is static, and getMillisInDate overwrites its
     * zone on every call.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'k:m:s", Locale.US);
    /**
     * Zone id used by getMillisInDate when the caller passes null or an empty string.
     */
    private static final String DEFAULT_TIME_ZONE = "GMT";

    /**
     * Key in default SharedPreferences for the cached query suffix. Once it holds a value,
     * buildMainPageUrl skips building and reuses that value.
     */
    public static final String MAIN_PAGE_PREFS = "main_page";

    /**
     * Does a linear scan with an exact, case-sensitive name match and returns the first match's
     * value, or null when no cookie has that name.
     */
    public static String getCookieValue(String value, List<HttpCookie> cookies) {
        for (HttpCookie cookie : cookies) {
            if (cookie.getName().equals(value)) {
                return cookie.getValue();
            }
        }

        return null;
    }

    /**
     * Returns epoch milliseconds for the text read in the given zone and throws ParseException
     * when the text does not fit the pattern. The same text read in "GMT+02:00" gives a result
     * 7,200,000 ms smaller than in "GMT".
     */
    public static long getMillisInDate(String date, String timeZone) throws ParseException {

        if (timeZone == null || timeZone.equals("")) {
            timeZone = DEFAULT_TIME_ZONE;
        }
        // The zone must be set before parsing, because sdf is shared and keeps whatever zone the
        // previous call set. TimeZone.getTimeZone returns GMT for an unknown id.
        sdf.setTimeZone(TimeZone.getTimeZone(timeZone));
        Date now = sdf.parse(date);

        Log.d("getMillisInDate", "\n\n\n date: " + date);
        Log.d("getMillisInDate", "date: " + now.getTime() + "\n\n");
        return now.getTime();
    }

    /**
     * Returns a positive value when date is later than date1. Two instants 5000 ms apart give 5000
     * or -5000.
     */
    public static long getDelay(Date date, Date date1) {
        return date.getTime() - date1.getTime();
    }

    /**
     * Milliseconds from now until the given epoch time, negative once that time has passed.
     */
    public static long getDelay(long date) {
        return date - System.currentTimeMillis();
    }

    /**
     * Splits the saved cookie on "|" and assigns each token to a field by its position. Index 5,
     * and any index above 9, is only logged. For "USD|op|bp|en|US|x|NJ", customerState becomes
     * "NJ", "x" is logged, and the last three fields stay null. Returns null when the cookie is
     * empty or missing.
     */
    public static LgCuInf getLGCUINF(Context context) {
        String data = PreferenceStorage.getInstance().getSavedCookieValue(context, Constants.SiteCookie.LG_CU_INF);
        if (TextUtils.isEmpty(data)) return null;
        // split takes a regex, so the pipe must be escaped; a bare "|" would split between every
        // character. Trailing empty tokens are dropped, so "USD|op||" yields two tokens.
        String[] values = data.split("\\|");
        LgCuInf lgcuINF = new LgCuInf();
        for (int i = 0; i < values.length; i++) {
            switch (i) {
                case 0:
                    lgcuINF.customerCurrency = values[i];
                    break;
                case 1:
                    lgcuINF.operator = values[i];
                    break;
                case 2:
                    lgcuINF.bonusPlan = values[i];
                    break;
                case 3:
                    lgcuINF.language = values[i];
                    break;
                case 4:
                    lgcuINF.countryResidence = values[i];
                    break;
                case 6:
                    lgcuINF.customerState = values[i];
                    break;
                case 7:
                    lgcuINF.webSitePartner = values[i];
                    break;
                case 8:
                    lgcuINF.customerGroup = values[i];
                    break;
                case 9:
                    lgcuINF.customerGroupTier = values[i];
                    break;
                default:
                    Log.d("debug", "Token: " + values[i]);
                    break;
            }
        }
        return lgcuINF;
    }

    /**
     * Builds "&key=value" for four fields and starts with "&" so it can follow an existing query.
     * HashMap iteration gives no fixed pair order, and a null field is written as "null".
     */
    public static String getLGCUINFAsString(Context context) {
        LgCuInf inf = getLGCUINF(context);
        if (inf == null) return null;

        StringBuilder strBuilder = new StringBuilder();
        Map<String, String> lgCuInfValues = new HashMap<>();
        lgCuInfValues.put("customerState", inf.customerState);
        lgCuInfValues.put("customerGroup", inf.customerGroup);
        lgCuInfValues.put("customerGroupTier", inf.customerGroupTier);
        lgCuInfValues.put("bonusPlan", inf.bonusPlan);

        for (Map.Entry<String, String> entry : lgCuInfValues.entrySet()) {
            strBuilder.append("&");
            strBuilder.append(entry.getKey());
            strBuilder.append("=");
            strBuilder.append(entry.getValue());
        }
        Log.d("debug", "Appended cookie params: " + strBuilder.toString());
        return strBuilder.toString();
    }

    /**
     * Asks the Java time zone rules whether New York observes daylight saving at the given
     * instant.
     */
    public static boolean isTimeInEDT(Date date) {

        String timeZone = "America/New_York";
        TimeZone tz = TimeZone.getTimeZone(timeZone);
        return tz.inDaylightTime(date);
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * From API 21 it uses the theme-aware overload; earlier versions lack it and use the older one
     * without a theme.
     */
    public static Drawable getDrawable(Context context, int resId) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            return context.getResources().getDrawable(resId, context.getTheme());
        }
        return context.getResources().getDrawable(resId);
    }

    /**
     * The cast truncates: 3 dp at density 2.625 is 7.875 px, which becomes 7.
     */
    public static int dp2px(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Inverse of dp2px, also truncating: 10 px at density 2.625 is about 3.8, which becomes 3.
     */
    public static int px2dp(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density);
    }

    /**
     * Returns true only when both getInstance calls return without throwing. An exception from
     * either one yields false.
     */
    public static boolean isSchedulersAlready() {
        try {
            GeoCheckScheduler.getInstance();
            SessionDurationScheduler.getInstance();
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Fetches each sticky event first, because removeStickyEvent(Object) needs the stored
     * instance. Event types that are absent are skipped.
     */
    public static void removeAllStickyEvents() {
        DismissGeoDialogEvent dismissGeoDialogEvent = EventBus.getDefault().getStickyEvent(DismissGeoDialogEvent.class);
        DismissPopUpEvent dismissPopUpEvent = EventBus.getDefault().getStickyEvent(DismissPopUpEvent.class);
        GeoCheckSuccessEvent geoCheckSuccessEvent = EventBus.getDefault().getStickyEvent(GeoCheckSuccessEvent.class);

        if (dismissGeoDialogEvent != null) {
            EventBus.getDefault().removeStickyEvent(dismissGeoDialogEvent);
        }

        if (dismissPopUpEvent != null) {
            EventBus.getDefault().removeStickyEvent(dismissPopUpEvent);
        }

        if (geoCheckSuccessEvent != null) {
            EventBus.getDefault().removeStickyEvent(geoCheckSuccessEvent);
        }
    }

    /**
     * Starts an ACTION_VIEW for the PUSH_URL extra only when NEED_SHOW_LINK_IN_BROWSER is true and
     * the URL is non-empty. A null intent, missing extras or a false flag only logs. Exceptions
     * from startActivity, such as no activity to handle the URL, are logged and not rethrown.
     */
    public static void showUrlInBrowser(Context context, Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            boolean isNeedShowLinkInBrowser = intent.getExtras().getBoolean(Constants.OL.NEED_SHOW_LINK_IN_BROWSER, false);
            if (isNeedShowLinkInBrowser) {
                String url = intent.getStringExtra(Constants.OL.PUSH_URL);
                if (!TextUtils.isEmpty(url)) {
                    try {
                        Intent action = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        Log.d("debug", "Start browser with url: " + url);
                        context.startActivity(action);
                    } catch (Exception e) {
                        Log.d("debug", "Error while ACTION_VIEW " + e);
                    }
                }
            } else {
                Log.d("debug", "com.dravotec.palotteryNEED_SHOW_LINK_IN_BROWSER false");
            }
        } else {
            Log.d("debug", "Browser intent without extras or null");
        }
    }

    /**
     * Decodes percent escapes as UTF-8 and turns "+" into a space, so "a%20b+c" becomes "a b c".
     * If UnsupportedEncodingException is thrown, the input is returned unchanged.
     */
    public static String urlDecoder(String str) {
        try {
            return URLDecoder.decode(str, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            Log.d("debug", "Error while decode string : " + str);
            return str;
        }
    }

    /**
     * Serializes the element to JSON and strips every double quote, so the JSON string "abc"
     * becomes abc and {"a":1} becomes {a:1}. Any exception, including one from a null element,
     * gives "".
     */
    public static String convertJsonElementToStr(JsonElement jsonElement) {
        try {
            return jsonElement.toString().replaceAll("\"", "");
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Joins the asset's lines with no separator, so line breaks are lost. If opening or reading
     * fails, it returns whatever was read before the failure, possibly "".
     */
    public static String readFromAssets(String fileName, Context context) {
        StringBuilder buf = new StringBuilder();
        InputStream json = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader in = null;
        try {
            json = context.getResources().getAssets().open(fileName, Context.MODE_WORLD_READABLE);
            inputStreamReader = new InputStreamReader(json);
            in = new BufferedReader(inputStreamReader);
            String str;
            while ((str = in.readLine()) != null) {
                buf.append(str);
            }
        } catch (Exception ex) {
            ex.getMessage();
        } finally {
            try {
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
                if (json != null) {
                    json.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception ex) {
                ex.getMessage();
            }
        }
        return buf.toString();
    }
    /**
     * Returns the target (WEB_SITE_DOMEN when empty) plus "?" or "&" plus the suffix. The first
     * call builds and caches nativeApp, deviceType, deviceApp, appVersion and the LG_CU_INF pairs.
     * deviceId is added on a worker thread, so it reaches the URL only on calls that read the
     * cache after that thread has saved it.
     */
    public static String buildMainPageUrl(Context context, String urlHtml) {

        Log.d("debug","buildMainPageUrl html_url : " + urlHtml);

        String appVersionName = getAppVersionName(context);
        Log.d("debug","buildMainPageUrl appVersionName : " + appVersionName);

        StringBuilder sBuilder = new StringBuilder();
        // A non-null cached value skips the whole build block, so later cookie or version changes
        // do not reach the URL while the cache holds.
        String siteSuffix = PreferenceManager.getDefaultSharedPreferences(context).getString(MAIN_PAGE_PREFS, null);

        if (siteSuffix == null) {
            // insert all params only one time
            String separator = "&";
            sBuilder.append("nativeApp=true&");
            sBuilder.append("deviceType=AndroidPhone&");
            sBuilder.append("deviceApp=");
            sBuilder.append(context.getPackageName());
            sBuilder.append(separator);
            sBuilder.append("appVersion");
            sBuilder.append("=");
            sBuilder.append(appVersionName);

            // getAdvertisingIdInfo blocks and throws IllegalStateException on the main thread, so
            // it runs on its own executor. It appends to the same builder as the rest of the
            // suffix, under the builder's lock, and caches the suffix again with the id.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            // Both writers hold the builder lock and save the whole builder, so the later save
            // always holds every part, whichever runs first. Only the string returned by this
            // first call may lack deviceId.
            executor.execute(() -> {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
                    if (adInfo != null) {
                        synchronized (sBuilder) {
                            sBuilder.append(separator);
                            sBuilder.append("deviceId");
                            sBuilder.append("=");
                            sBuilder.append(adInfo.getId());
                            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(MAIN_PAGE_PREFS, sBuilder.toString()).apply();
                        }
                    }
                } catch (IOException | GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException | IllegalStateException e) {
                    Log.d("debug", "AdvertisementIdError", e);
                    e.printStackTrace();
                }
            });
            // shutdown lets the queued task finish and then frees the thread; it does not block
            // this call.
            executor.shutdown();
            boolean isAfCookie = false;
            String af_sub4 = AFUtils.getBtag(context);
            Log.d("debug","before check " + isAfCookie + " af_sub4 : " + af_sub4);
            Log.d("debug","AFUtils.getBtag(context) : " + af_sub4);
            Log.d("debug","AFUtils.isBtagLoaded(context) : " + AFUtils.isBtagLoaded(context));

            // Appended only when the LG_CU_INF cookie holds a value. Its pairs start with "&".
            String lgCuInfParams = getLGCUINFAsString(context.getApplicationContext());
            synchronized (sBuilder) {
                if (lgCuInfParams != null) {
                    sBuilder.append(lgCuInfParams);
                }

                siteSuffix = sBuilder.toString();

                Log.d("debug", "Site suffix: " + siteSuffix);
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString(MAIN_PAGE_PREFS, siteSuffix).apply();
            }
        }

        // A null or empty target falls back to the site domain.
        if (TextUtils.isEmpty(urlHtml)) {
            urlHtml = LinksDatabase.WEB_SITE_DOMEN;
            Log.d("debug","buildMainPageUrl WEB_SITE_DOMEN ==" + urlHtml);

        }
        // If the target already has a query it uses "&": "a?x=1" becomes
        // "a?x=1&nativeApp=true&...", while "a" becomes "a?nativeApp=true&...".
        String url = new StringBuilder()
                .append(urlHtml)
                .append(urlHtml.contains("?") ? "&" : "?")
                .append(siteSuffix)
                .toString();

        Log.d("debug","buildMainPageUrl final Url ==" + url);

        return url;
    }

    /**
     * Reads versionName from the package manager. When it contains "(", the text before the first
     * matching character is kept, so "2.3.1(45)" becomes "2.3.1".
     */
    public static String getAppVersionName(Context context) {

        PackageInfo pInfo = null;
        String appVersionName = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Log.d("debug","appVersionName 1 WEB_SITE_DOMEN ==" + appVersionName);

        if (appVersionName.contains("(")) {
            // After Java unescaping, the regex is a character class matching backslash, "(", "|",
            // "/" and ")".
            final String regex = "[\\\\(||//)]";
            String[] array = appVersionName.split(regex);
            for (String str : array) {
                appVersionName = array[0];
            }
            Log.d("debug","appVersionName 2 Split WEB_SITE_DOMEN ==" + appVersionName);
        }

        return appVersionName;
    }

    /**
     * Permission groups for the app. getAllPermissions uses only locationPermissions, so both
     * checks below look at the two location permissions alone.
     */
    public static class CasinoPermissions {
        final static String[] locationPermissions = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
        final static String[] telephonePermissions = new String[]{
                Manifest.permission.CALL_PHONE
        };
        final static String[] cameraPermissions = new String[]{
                Manifest.permission.CAMERA
        };
        static String[] storagePermissions;

        static {
            // READ_EXTERNAL_STORAGE exists from API 16, so earlier versions get an empty storage
            // group.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                storagePermissions = new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
            } else {
                storagePermissions = new String[]{};
            }
        }

        final static String[] contactsPermissions = new String[]{
                Manifest.permission.GET_ACCOUNTS
        };

        /**
         * Builds a new mutable list on each call, so callers can change it without affecting the
         * arrays.
         */
        public static List<String> getAllPermissions() {
            List<String> allPermissions = new ArrayList<>();
            allPermissions.addAll(Arrays.asList(locationPermissions));
            return allPermissions;
        }

        /**
         * Returns true when getPermissionNotGranted returns an empty array. A null result or any
         * exception gives false. A non-empty list is checked again and returns true only if every
         * listed permission has been granted since.
         */
        public static boolean isAllPermissionGranted(Context context) {
            List<String> permissions = null;
            try {
                permissions = Arrays.asList(getPermissionNotGranted(context));
            } catch (Exception ex) {
            }
            if (permissions == null) {
                return false;
            }
            if (permissions.size() == 0) {
                return true;
            }
            if (permissions.contains(null)) {
                return false;
            }
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context,
                        permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Returns null when the list is empty or contains null. Otherwise it returns the
         * permissions not yet granted, an empty array when all are granted. With fine location
         * denied and coarse granted, the result is just ACCESS_FINE_LOCATION.
         */
        public static String[] getPermissionNotGranted(Context context) {
            List<String> permissions = getAllPermissions();
            List<String> permissionsNotGranted = new ArrayList<>();
            if (permissions == null) {
                return null;
            }
            if (permissions.size() == 0) {
                return null;
            }
            if (permissions.contains(null)) {
                return null;
            }

            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context,
                        permission) != PackageManager.PERMISSION_GRANTED) {
                    permissionsNotGranted.add(permission);
                }
            }
            return permissionsNotGranted.toArray(new String[0]);
        }
    }

    /**
     * getLGCUINF fills these fields by token position. Any field with no matching token stays
     * null.
     */
    public static class LgCuInf {
        public String customerCurrency;
        public String operator;
        public String bonusPlan;
        public String language;
        public String countryResidence;
        public String customerState;
        public String webSitePartner;
        public String customerGroup;
        public String customerGroupTier;
    }
}
