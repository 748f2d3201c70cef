/*
 * Keeps a rooted flag and a stored elapsed time, decides from given settings whether a check
 * passes, and converts itself to and from JSON. When the settings enable it and the flag is set,
 * the decision compares a value from a reflected static method against the stored time plus a
 * limit in minutes. Every reflected method comes from a class returned by setY.Api$AnyClient and
 * is cached in setY.DisabledIndoorGeolocationException under an integer key. JSON errors are
 * passed to another reflected method and then rethrown unchecked.
 */
package com.velvetec.internal;

import android.graphics.Color;
import android.graphics.PointF;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;

import org.json.JSONObject;

public final class VelveTecClientIntegrationSuggestion$Level {
    /**
     * Compared against the reflected now value in checkSpoofing; kept under
     * stored_elapsed_time_in_ms in JSON.
     */
    public long storedElapsedTimeInMillis;
    public boolean rooted;

    private boolean isRooted() {
        return this.rooted;
    }

    /**
     * Returns true when settings.Api$AnyClient() is false or rooted is false; only when both are
     * true does the answer come from checkSpoofing.
     */
    public final boolean ResultCallback(onBeaconNotFound settings) {
        return !settings.Api$AnyClient() || !isRooted() || (isRooted() && checkSpoofing(settings));
    }

    /**
     * Returns true when more milliseconds have passed since storedElapsedTimeInMillis than
     * settings.setY_2 minutes allow, and only then also calls a parameterless reflected method
     * before returning.
     */
    private boolean checkSpoofing(onBeaconNotFound settings) {
        try {
            long now;
            // Methods are resolved reflectively once and cached by key
            try {
                // The cache is read first, so getMethod runs only on the first call for this key
                // and later calls reuse the stored Method.
                Object method = setY.DisabledIndoorGeolocationException.get(1016688309);
                if (method == null) {
                    int i = TextUtils.getCapsMode("", 0, 0) + 42;
                    long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                    method = ((Class) setY.Api$AnyClient(i,
                            (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 12938,
                            (char) (57098 - KeyEvent.normalizeMetaState(0)))).getMethod("requestGeolocation", null);
                    setY.DisabledIndoorGeolocationException.put(1016688309, method);
                }
                // A null receiver means the method is static; the result is unboxed from Long, so
                // a null return would throw NullPointerException.
                now = (Long) ((Method) method).invoke(null, null);
            } catch (Throwable e) {
                // Reflection wraps an exception thrown by the target in InvocationTargetException,
                // so its cause is rethrown to surface the original; failures without a cause are
                // rethrown as they are.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            long passedMinutesMs = now - this.storedElapsedTimeInMillis;
            // setY_2 is read as minutes and converted to milliseconds, e.g. 5 gives 5 * 60 * 1000
            // = 300000.
            long lastKnownSpoofingMs = settings.setY_2 * 60L * 1000L;
            String message = new StringBuilder("OLD - passedMinutesMs = ").append(passedMinutesMs).append(" lastKnownSpoofingMs = ").append(lastKnownSpoofingMs).toString();
            // Starts true and is cleared only when the difference is within the limit, so a
            // negative difference, with now below the stored value, counts as not expired.
            boolean expired = true;
            try {
                Object[] args = {message};
                // The message is handed to this reflected String method before the comparison, so
                // it is sent on every check that reaches here.
                Object method = setY.DisabledIndoorGeolocationException.get(-614326258);
                if (method == null) {
                    int i = ExpandableListView.getPackedPositionGroup(0L) + 43;
                    int i1 = 12327 - Color.blue(0);
                    long uptimeMillis = SystemClock.uptimeMillis();
                    method = ((Class) setY.Api$AnyClient(i, i1,
                            (char) (35813 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1))))
                            .getMethod("Api$AnyClient", String.class);
                    setY.DisabledIndoorGeolocationException.put(-614326258, method);
                }
                ((Method) method).invoke(null, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            // With a limit of 300000, a difference of 300000 is not expired because the test is
            // <=, while 300001 is.
            if (passedMinutesMs <= lastKnownSpoofingMs) {
                expired = false;
            }
            // The reflected call's result is ignored; only expired is returned.
            if (expired) {
                try {
                    Object method = setY.DisabledIndoorGeolocationException.get(-1310339225);
                    if (method == null) {
                        method = ((Class) setY.Api$AnyClient(Gravity.getAbsoluteGravity(0, 0) + 36,
                                -16765109 - Color.rgb(0, 0, 0), (char) Gravity.getAbsoluteGravity(0, 0)))
                                .getMethod("setSelectedChildViewEnabled", null);
                        setY.DisabledIndoorGeolocationException.put(-1310339225, method);
                    }
                    ((Method) method).invoke(null, null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
            return expired;
        } catch (Throwable t) {
            // Lets checked throwables escape a method that declares none; the throw keyword is
            // only there because sneakyThrow itself always throws.
            throw sneakyThrow(t);
        }
    }

    /**
     * Writes both fields under is_rooted and stored_elapsed_time_in_ms, the same keys
     * ResultCallback(JSONObject) reads back.
     */
    public final JSONObject setY() throws Exception {
        try {
            JSONObject json = new JSONObject();
            try {
                json.put("is_rooted", this.rooted);
                json.put("stored_elapsed_time_in_ms", this.storedElapsedTimeInMillis);
                return json;
            } catch (Exception e) {
                Object[] formatArgs = {e.getMessage()};
                try {
                    // Element order matches the looked-up signature (Throwable, String, Object[]),
                    // and formatArgs goes in whole as the third element rather than spread.
                    Object[] args = new Object[3];
                    args[2] = formatArgs;
                    args[1] = "An error occurred while convert SLSPreCheckLastKnowSpoofing to json. Details: {0}.";
                    args[0] = e;
                    // This key is shared with ResultCallback(JSONObject), so whichever method
                    // fails first fills the cache entry for both.
                    Object method = setY.DisabledIndoorGeolocationException.get(178080209);
                    if (method == null) {
                        float length = PointF.length(0.0F, 0.0F);
                        method = ((Class) setY.Api$AnyClient((length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 43,
                                MotionEvent.axisFromString("") + 12328,
                                (char) (35812 - Gravity.getAbsoluteGravity(0, 0))))
                                .getMethod("ResultCallback", Throwable.class, String.class, Object[].class);
                        setY.DisabledIndoorGeolocationException.put(178080209, method);
                    }
                    ((Method) method).invoke(null, args);
                } catch (Throwable e1) {
                    Throwable cause = e1.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e1;
                }
                throw e;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Builds a new instance, reading each key only if present, so missing keys leave rooted false
     * and storedElapsedTimeInMillis 0; a value of the wrong type makes getBoolean or getLong throw
     * JSONException, which is reported and rethrown.
     */
    public static VelveTecClientIntegrationSuggestion$Level ResultCallback(JSONObject json) throws Exception {
        try {
            VelveTecClientIntegrationSuggestion$Level level = new VelveTecClientIntegrationSuggestion$Level();
            try {
                if (json.has("is_rooted")) {
                    level.rooted = json.getBoolean("is_rooted");
                }
                if (json.has("stored_elapsed_time_in_ms")) {
                    level.storedElapsedTimeInMillis = json.getLong("stored_elapsed_time_in_ms");
                }
                return level;
            } catch (Exception e) {
                Object[] formatArgs = {e.getMessage()};
                try {
                    Object[] args = new Object[3];
                    args[2] = formatArgs;
                    args[1] = "An error occurred while convert json to SLSPreCheckLastKnowSpoofing. Details: {0}.";
                    args[0] = e;
                    Object method = setY.DisabledIndoorGeolocationException.get(178080209);
                    if (method == null) {
                        int i = Color.red(0) + 43;
                        long uptimeMillis = SystemClock.uptimeMillis();
                        method = ((Class) setY.Api$AnyClient(i,
                                12328 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1),
                                (char) ((android.os.Process.myPid() >> 22) + 35812)))
                                .getMethod("ResultCallback", Throwable.class, String.class, Object[].class);
                        setY.DisabledIndoorGeolocationException.put(178080209, method);
                    }
                    ((Method) method).invoke(null, args);
                } catch (Throwable e1) {
                    Throwable cause = e1.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e1;
                }
                throw e;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public final String toString() {
        return "isRooted = " + this.rooted + " storedElapsedTimeInMillis = " + this.storedElapsedTimeInMillis;
    }

    // Rethrows any throwable without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type parameter is unchecked, so the throwable leaves unchanged whatever
        // its type; the RuntimeException return type lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
