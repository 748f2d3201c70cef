/*
 * Holds one safe zone (a centre latitude and longitude, a radius, a zone id and a primary source)
 * and builds lists of them from a configured JSON array, a response JSON array or the child
 * elements of an XML element, turning single items back into JSON or a delimited string. Every
 * JSON key, XML attribute name and the delimiter come from decode, which rebuilds short strings
 * from the shared encodedChars table given a key, a length and a start offset. Parse failures go
 * to static methods looked up reflectively through ReflectionRegistry and cached by integer id,
 * and anything those calls throw is rethrown unchanged through sneakyThrow. The flag field records
 * the source and steers describe. Most methods also step the static flowCounter and flowState
 * values modulo 128, so every instance shares them.
 */
package com.velvetec.internal;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Instances start from the public constructor and are filled by the three static list parsers
 * through the private parse and set methods; outside code reads them through the getters, toJson,
 * equals and describe.
 */
public final class EncryptRequestException {

    // Counters stepped by the string decoder
    private static int baseVersion;
    /**
     * Only read inside decode, where it feeds the value written to baseVersion.
     */
    private static int decodeCounter = 1;
    /**
     * decode XORs this with its fixed mask to form the per-position multiplier, so changing it
     * changes every string decode produces.
     */
    private static long decodeKey = 8918247095680760922L;

    // Counters stepped throughout the instance and list methods
    private static int flowCounter;
    /**
     * flowState starts at 1 and flowCounter at 0; both are static, so one sequence of steps is
     * shared by every instance.
     */
    private static int flowState = 1;

    // Encoded string data
    private static char[] encodedChars = {'\u3756', '\u97df', '\u767b', '\u5ca0', '\ufc3b', '\u1d94', '\u5ca0', '\ufc35',
            '\u1d8e', '\u5cbe', '\ufc3b', '\u1d84', '\ubd67', '\udee1', '\u7e51', '\u5cba', '\ufc3f', '\u1d92',
            '\ubd7d', '\udefd', '\u7e4d', '\u9f26', '\u6a54'};

    /**
     * latitude, longitude and radius all being 0.0 makes describe return an empty string.
     */
    private double latitude;
    private double longitude;
    private double radius;
    /**
     * Set to 1 by parseConfiguredItem and to 0 by parseResponseItem, and left at 0 by the
     * constructor and parseLocalList; equals and toJson ignore it, while describe uses it to
     * choose between four and six fields.
     */
    private int flag;
    /**
     * Starts as the string the constructor decodes and is replaced only when a response item
     * carries the zone-id key or a local element is parsed.
     */
    private String zoneId;
    /**
     * Read from the literal key or attribute "primary_source"; an item without it keeps the empty
     * string.
     */
    private String primarySource;

    /**
     * Decodes the default zoneId from the first table entries: when getMinVolume returns 0.0 the
     * sign term is 0, so key is 27563, and the two shifted platform values drop to 0 whenever they
     * are below 2^16 and 2^24, giving count 3 and offset 0.
     */
    public EncryptRequestException() {
        float minVolume = AudioTrack.getMinVolume();
        char key = (char) ((minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 27563);
        int count = 3 - (ViewConfiguration.getFadingEdgeLength() >> 16);
        int offset = ViewConfiguration.getMaximumDrawingCacheSize() >> 24;
        Object[] result = new Object[1];
        decode(key, count, offset, result);
        zoneId = ((String) result[0]).intern();
        // Starting at "" rather than null keeps equals and toJson from meeting a null
        // primarySource before a parser runs.
        primarySource = "";
    }

    /**
     * Returns the stored latitude; the arithmetic around it only steps the shared counters.
     */
    public final double getLatitude() {
        int next = flowCounter + 119;
        flowState = next % 128;
        double value = latitude;
        int after = flowState + 113;
        flowCounter = after % 128;
        if (after % 2 == 0) {
            return value;
        }
        int length = ((Object[]) null).length;
        return value;
    }

    /**
     * Called only from parseLocalList; stores the value and steps the counters.
     */
    private void setLatitude(double val) {
        int next = flowState + 31;
        flowCounter = next % 128;
        latitude = val;
        int after = flowCounter + 7;
        flowState = after % 128;
        if (after % 2 != 0) {
            return;
        }
        int length = ((Object[]) null).length;
    }

    /**
     * Returns the stored longitude after stepping flowCounter.
     */
    public final double getLongitude() {
        int next = flowState + 117;
        flowCounter = next % 128;
        double value = longitude;
        if (next % 2 != 0) {
            ((Object) null).hashCode();
        }
        return value;
    }

    /**
     * Called only from parseLocalList, like the other private setters.
     */
    private void setLongitude(double val) {
        int next = flowCounter + 45;
        flowState = next % 128;
        boolean even = next % 2 == 0;
        longitude = val;
        if (even) {
            ((Object) null).hashCode();
        }
        int after = flowState + 25;
        flowCounter = after % 128;
        if (after % 2 != 0) {
            int quotient = 45 / 0;
        }
    }

    /**
     * Returns the stored radius; both counters are stepped on the way.
     */
    public final double getRadius() {
        int next = flowCounter + 71;
        int state = next % 128;
        flowState = state;
        double value = radius;
        if (next % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        state += 83;
        flowCounter = state % 128;
        if (state % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return value;
    }

    private void setRadius(double val) {
        int next = flowState + 1;
        flowCounter = next % 128;
        radius = val;
        int after = flowCounter + 75;
        flowState = after % 128;
        if (after % 2 != 0) {
            return;
        }
        int length = ((Object[]) null).length;
    }

    /**
     * Used by parseLocalList to copy the zone-id attribute onto a new item.
     */
    private void setZoneId(String val) {
        int counter = flowCounter;
        int next = counter + 103;
        flowState = next % 128;
        boolean even = next % 2 == 0;
        zoneId = val;
        if (even) {
            int length = ((Object[]) null).length;
        }
        counter += 37;
        flowState = counter % 128;
        if (counter % 2 != 0) {
            return;
        }
        ((Object) null).hashCode();
    }

    /**
     * Stores the primary_source attribute; getAttribute gives "" when it is absent, so the field
     * never becomes null here.
     */
    private void setPrimarySource(String val) {
        int next = flowCounter + 19;
        flowState = next % 128;
        primarySource = val;
        int after = flowState + 81;
        flowCounter = after % 128;
    }

    /**
     * Reads the three numbers of a configured item under decoded keys and marks it with flag 1,
     * leaving zoneId and primarySource at their constructor values. Returns true on success; any
     * exception is reported and turns into false, so the list parser drops the item and keeps
     * going.
     */
    private boolean parseConfiguredItem(JSONObject itemJson) {
        int next = flowCounter + 81;
        flowState = next % 128;
        try {
            // indexOf on an empty string gives -1 and getPackedPositionChild(0L) gives -1, so this
            // is key 0, count 3, offset 3, the same arguments toJson uses for the latitude key.
            char key = (char) (TextUtils.indexOf("", '0', 0, 0) + 1);
            int count = ExpandableListView.getPackedPositionChild(0L) + 4;
            int offset = Color.red(0) + 3;
            Object[] result = new Object[1];
            decode(key, count, offset, result);
            // getDouble accepts numbers or numeric strings and throws JSONException when the key
            // is missing or cannot be coerced, which sends control to the catch.
            latitude = itemJson.getDouble(((String) result[0]).intern());
            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
            char key1 = (char) ((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) - 1);
            int count1 = 3 - Color.red(0);
            // With a touch slop below 256 the offset is 6; count 3 from offset 6 matches the
            // longitude key in toJson.
            int offset1 = (ViewConfiguration.getTouchSlop() >> 8) + 6;
            Object[] result1 = new Object[1];
            decode(key1, count1, offset1, result1);
            longitude = itemJson.getDouble(((String) result1[0]).intern());
            float maxVolume = AudioTrack.getMaxVolume();
            // A positive maximum volume makes key 0, and axisFromString("") returns -1, so offset
            // is 9; count 6 from offset 9 is the radius key.
            char key2 = (char) (1 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1));
            int count2 = (ViewConfiguration.getWindowTouchSlop() >> 8) + 6;
            int offset2 = 8 - MotionEvent.axisFromString("");
            Object[] result2 = new Object[1];
            decode(key2, count2, offset2, result2);
            radius = itemJson.getDouble(((String) result2[0]).intern());
            // describe prints only flag, latitude, longitude and radius for items carrying this
            // value.
            flag = 1;
        } catch (Exception e) {
            Object[] args = {e.getMessage()};
            try {
                // params follows the parameter order of the looked-up method: the exception, a
                // message template with a {0} placeholder, and the argument array holding the
                // exception message.
                Object[] params = new Object[3];
                params[2] = args;
                params[1] = "An error occurred while parse item configured safe zone data. Details: {0}.";
                params[0] = e;
                // Logger method resolved reflectively and cached
                Object method = ReflectionRegistry.methodCache.get(178080209);
                // The reflective search runs only while the cache has no entry for 178080209; with
                // the sign terms at 1 and the other platform terms at 0, every three-argument
                // reporting site passes 43, 12327 and 35812, so the shared id names one method.
                if (method == null) {
                    method = ((Class) ReflectionRegistry.loadClass(TextUtils.getOffsetAfter("", 0) + 43,
                            (ViewConfiguration.getEdgeSlop() >> 16) + 12327,
                            (char) (Drawable.resolveOpacity(0, 0) + 35812)))
                            .getMethod("ResultCallback", Throwable.class, String.class, Object[].class);
                    ReflectionRegistry.methodCache.put(178080209, method);
                }
                ((Method) method).invoke(null, params);
                // Returning false after reporting lets the caller skip this item instead of
                // abandoning the whole list.
                return false;
            } catch (Throwable t) {
                // Method.invoke wraps whatever the called method throws in
                // InvocationTargetException; unwrapping its cause rethrows that original error,
                // while lookup failures, which have no cause, are rethrown as they are.
                Throwable cause = t.getCause();
                if (cause != null) {
                    throw sneakyThrow(cause);
                }
                throw sneakyThrow(t);
            }
        }
        int after = flowCounter + 109;
        flowState = after % 128;
        if (after % 2 != 0) {
            return true;
        }
        int quotient = 62 / 0;
        return true;
    }

    /**
     * Reads a response item: the three numbers under the same keys as the configured form, flag 0,
     * then the optional zone-id key and primary_source. Missing optional keys keep the constructor
     * defaults; a missing or non-numeric coordinate or radius goes to the catch, which reports it
     * and returns false.
     */
    private boolean parseResponseItem(JSONObject itemJson) {
        int next = flowCounter + 75;
        flowState = next % 128;
        try {
            // These evaluate to key 0, count 3, offset 3 when the fading edge length is below
            // 2^16, matching parseConfiguredItem's latitude key.
            char key = (char) (ViewConfiguration.getFadingEdgeLength() >> 16);
            int count = View.MeasureSpec.getMode(0) + 3;
            int offset = 3 - View.resolveSizeAndState(0, 0, 0);
            Object[] result = new Object[1];
            decode(key, count, offset, result);
            latitude = itemJson.getDouble(((String) result[0]).intern());
            char key1 = (char) (ViewConfiguration.getKeyRepeatTimeout() >> 16);
            int count1 = 2 - android.os.Process.getGidForName("");
            int offset1 = 6 - TextUtils.indexOf("", "", 0);
            Object[] result1 = new Object[1];
            decode(key1, count1, offset1, result1);
            longitude = itemJson.getDouble(((String) result1[0]).intern());
            char key2 = (char) (-1 - MotionEvent.axisFromString(""));
            int count2 = 6 - (android.os.Process.myPid() >> 22);
            int offset2 = 9 - (ViewConfiguration.getTapTimeout() >> 16);
            Object[] result2 = new Object[1];
            decode(key2, count2, offset2, result2);
            radius = itemJson.getDouble(((String) result2[0]).intern());
            // Response items always carry flag 0, so describe includes zoneId and primarySource
            // for them.
            flag = 0;
            // With getGidForName("") and axisFromString("") both -1 this is count 7 from offset
            // 15, the same arguments as key4 and as toJson's zone-id key, so has and getString
            // test the same name.
            char key3 = (char) (android.os.Process.myTid() >> 22);
            int count3 = 6 - android.os.Process.getGidForName("");
            int offset3 = 14 - MotionEvent.axisFromString("");
            Object[] result3 = new Object[1];
            decode(key3, count3, offset3, result3);
            if (itemJson.has(((String) result3[0]).intern())) {
                char key4 = (char) (ViewConfiguration.getTapTimeout() >> 16);
                int count4 = (ViewConfiguration.getTouchSlop() >> 8) + 7;
                float maxVolume = AudioTrack.getMaxVolume();
                int offset4 = 16 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1);
                Object[] result4 = new Object[1];
                decode(key4, count4, offset4, result4);
                zoneId = itemJson.getString(((String) result4[0]).intern());
            }
            // The key is a plain literal; when absent, primarySource stays "", and toJson still
            // writes that empty string.
            if (itemJson.has("primary_source")) {
                int step = flowCounter + 97;
                flowState = step % 128;
                primarySource = itemJson.getString("primary_source");
            }
            return true;
        } catch (Exception e) {
            Object[] args = {e.getMessage()};
            try {
                Object[] params = new Object[3];
                params[2] = args;
                params[1] = "An error occurred while parse item response safe zone data. Details: {0}.";
                params[0] = e;
                // Same cached lookup as in parseConfiguredItem; the arguments are computed
                // differently but reach the same values under the usual platform results.
                Object method = ReflectionRegistry.methodCache.get(178080209);
                if (method == null) {
                    float maxVolume = AudioTrack.getMaxVolume();
                    method = ((Class) ReflectionRegistry.loadClass((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 42,
                            TextUtils.getOffsetAfter("", 0) + 12327, (char) (35812 - Color.green(0))))
                            .getMethod("ResultCallback", Throwable.class, String.class, Object[].class);
                    ReflectionRegistry.methodCache.put(178080209, method);
                }
                ((Method) method).invoke(null, params);
                return false;
            } catch (Throwable t) {
                Throwable cause = t.getCause();
                if (cause != null) {
                    throw sneakyThrow(cause);
                }
                throw sneakyThrow(t);
            }
        }
    }

    /**
     * Writes latitude, longitude, radius and zoneId under decoded keys plus primary_source; flag
     * is not written. On failure it reports the error with the three-argument method and then
     * rethrows, so a caller gets either a full object or an exception.
     */
    public final JSONObject toJson() throws Exception {
        JSONObject json = new JSONObject();
        try {
            // Color.alpha(0) is 0 and indexOf("", '0') is -1, so the latitude key is key 0, count
            // 3, offset 3, the one both parsers read.
            char key = (char) Color.alpha(0);
            int count = 2 - TextUtils.indexOf("", '0');
            int offset = 3 - View.MeasureSpec.getMode(0);
            Object[] result = new Object[1];
            decode(key, count, offset, result);
            // JSONObject.put with a double throws JSONException for NaN or infinite values, so an
            // item holding such a value cannot be serialised and reaches the catch.
            json.put(((String) result[0]).intern(), this.latitude);
            float scrollFriction = ViewConfiguration.getScrollFriction();
            char key1 = (char) ((scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) - 1);
            int count1 = 3 - TextUtils.getOffsetBefore("", 0);
            int offset1 = (android.os.Process.myTid() >> 22) + 6;
            Object[] result1 = new Object[1];
            decode(key1, count1, offset1, result1);
            json.put(((String) result1[0]).intern(), this.longitude);
            float minVolume = AudioTrack.getMinVolume();
            char key2 = (char) (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
            int count2 = 6 - KeyEvent.normalizeMetaState(0);
            int offset2 = 9 - View.resolveSize(0, 0);
            Object[] result2 = new Object[1];
            decode(key2, count2, offset2, result2);
            json.put(((String) result2[0]).intern(), this.radius);
            // getPackedPositionForGroup(0) is 0, so this is count 7 from offset 15; it must stay
            // equal to the key parseResponseItem reads for output to parse back into the same zone
            // id.
            char key3 = (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16);
            int count3 = TextUtils.getTrimmedLength("") + 7;
            long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
            int offset3 = 15 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1);
            Object[] result3 = new Object[1];
            decode(key3, count3, offset3, result3);
            json.put(((String) result3[0]).intern(), this.zoneId);
            json.put("primary_source", this.primarySource);
        } catch (Exception e) {
            Object[] args = {e.getMessage()};
            try {
                Object[] params = new Object[3];
                params[2] = args;
                params[1] = "An error occurred while convert SafeZoneData to json. Details: {0}.";
                params[0] = e;
                Object method = ReflectionRegistry.methodCache.get(178080209);
                if (method == null) {
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    int classIndex = (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 42;
                    int classOffset = TextUtils.indexOf("", "", 0) + 12327;
                    long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                    method = ((Class) ReflectionRegistry.loadClass(classIndex, classOffset,
                            (char) (35813 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1))))
                            .getMethod("ResultCallback", Throwable.class, String.class, Object[].class);
                    ReflectionRegistry.methodCache.put(178080209, method);
                }
                ((Method) method).invoke(null, params);
            } catch (Throwable t) {
                Throwable innerCause = t.getCause();
                if (innerCause != null) {
                    throw sneakyThrow(innerCause);
                }
                throw sneakyThrow(t);
            }
            // Reached only when the report call returned normally; the original exception then
            // goes to the caller.
            throw e;
        }
        int state = flowState;
        int next = state + 97;
        flowCounter = next % 128;
        int after = state + 69;
        flowCounter = after % 128;
        if (after % 2 == 0) {
            return json;
        }
        int quotient = 91 / 0;
        return json;
    }

    /**
     * Compares all five stored values but not flag, so a configured item and a response item
     * holding the same values are equal.
     */
    @Override
    public final boolean equals(Object other) {
        EncryptRequestException instance;
        try {
            // An object of another type throws ClassCastException here and yields false; null
            // passes the cast and is caught by the next check.
            instance = (EncryptRequestException) other;
        } catch (Exception e) {
            return false;
        }
        if (instance == null) {
            int next = flowCounter + 19;
            flowState = next % 128;
            return false;
        }
        int next = flowCounter + 109;
        flowState = next % 128;
        try {
            // Doubles are compared with ==, so NaN never matches itself while 0.0 matches -0.0; a
            // null zoneId or primarySource on the other instance throws NullPointerException,
            // which is caught as false.
            return instance.longitude == longitude
                    && instance.latitude == latitude
                    && instance.radius == radius
                    && instance.zoneId.equals(zoneId)
                    && instance.primarySource.equals(primarySource);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns an empty list unless data is non-empty and packages contains the decoded string;
     * then parses data as a JSON array and keeps each element for which parseConfiguredItem
     * succeeds.
     */
    public static List<EncryptRequestException> parseConfiguredList(Set<String> packages, String data) {
        List<EncryptRequestException> items = new ArrayList<>();
        if (!TextUtils.isEmpty(data)) {
            try {
                // lastIndexOf on "" gives -1 and getDeadChar(0, 0) gives 0, so these are key
                // 27563, count 3, offset 0, the constructor's arguments: the required set member
                // is the same string the constructor stores as the default zoneId.
                char key = (char) (27562 - TextUtils.lastIndexOf("", '0'));
                int count = KeyEvent.getDeadChar(0, 0) + 3;
                int offset = KeyEvent.getDeadChar(0, 0);
                Object[] result = new Object[1];
                decode(key, count, offset, result);
                // A null packages set throws here inside the try and ends in the catch, producing
                // an empty list.
                if (!packages.contains(((String) result[0]).intern())) {
                    return items;
                }

                // A malformed array or a non-object element throws JSONException, which discards
                // the whole list rather than one item.
                JSONArray values = new JSONArray(data);
                int next = flowCounter + 109;
                flowState = next % 128;
                for (int index = 0; index < values.length(); index++) {
                    JSONObject itemJson = values.getJSONObject(index);
                    EncryptRequestException item = new EncryptRequestException();
                    // Items whose fields fail to parse are reported inside parseConfiguredItem and
                    // left out; the loop continues with the next element.
                    if (item.parseConfiguredItem(itemJson)) {
                        int step = flowCounter + 51;
                        flowState = step % 128;
                        items.add(item);
                    }
                }
                return items;
            } catch (Exception e) {
                // Clearing drops items already parsed before the failure, so array-level errors
                // give an empty result.
                items.clear();
                Object[] args = {data};
                try {
                    Object[] params = new Object[3];
                    params[2] = args;
                    params[1] = "Invalid value of list configured safe zone: {0}";
                    params[0] = e;
                    Object method = ReflectionRegistry.methodCache.get(178080209);
                    if (method == null) {
                        method = ((Class) ReflectionRegistry.loadClass(43 - (ViewConfiguration.getWindowTouchSlop() >> 8),
                                (ViewConfiguration.getWindowTouchSlop() >> 8) + 12327,
                                (char) ((ViewConfiguration.getTouchSlop() >> 8) + 35812)))
                                .getMethod("ResultCallback", Throwable.class, String.class, Object[].class);
                        ReflectionRegistry.methodCache.put(178080209, method);
                    }
                    ((Method) method).invoke(null, params);
                    // The raw data string is the {0} argument of the report, and the caller
                    // receives the cleared list.
                    return items;
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw sneakyThrow(cause);
                    }
                    throw sneakyThrow(t);
                }
            }
        }
        return items;
    }

    /**
     * Follows the same flow as parseConfiguredList without the package check, using
     * parseResponseItem for each element.
     */
    public static List<EncryptRequestException> parseResponseList(String data) {
        List<EncryptRequestException> items = new ArrayList<>();
        // TextUtils.isEmpty is true for both null and "", so either gives an empty list without
        // parsing.
        if (TextUtils.isEmpty(data)) {
            int next = flowState + 103;
            flowCounter = next % 128;
            if (next % 2 != 0) {
                int length = ((Object[]) null).length;
            }
            return items;
        }
        try {
            JSONArray values = new JSONArray(data);
            for (int index = 0; index < values.length(); index++) {
                JSONObject itemJson = values.getJSONObject(index);
                EncryptRequestException item = new EncryptRequestException();
                // A false result means the item was already reported, so it is simply not added.
                if (item.parseResponseItem(itemJson)) items.add(item);
            }
        } catch (Exception e) {
            // As in parseConfiguredList, an array-level failure empties the list before reporting
            // the data.
            items.clear();
            Object[] args = {data};
            try {
                Object[] params = new Object[3];
                params[2] = args;
                params[1] = "Invalid value of parse response safe zone: {0}";
                params[0] = e;
                Object method = ReflectionRegistry.methodCache.get(178080209);
                if (method == null) {
                    int classIndex = 43 - View.MeasureSpec.getSize(0);
                    long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                    long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                    method = ((Class) ReflectionRegistry.loadClass(classIndex,
                            (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 12328,
                            (char) (35813 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1))))
                            .getMethod("ResultCallback", Throwable.class, String.class, Object[].class);
                    ReflectionRegistry.methodCache.put(178080209, method);
                }
                ((Method) method).invoke(null, params);
                return items;
            } catch (Throwable t) {
                Throwable cause = t.getCause();
                if (cause != null) {
                    throw sneakyThrow(cause);
                }
                throw sneakyThrow(t);
            }
        }
        int next = flowCounter + 103;
        flowState = next % 128;
        return items;
    }

    /**
     * Builds items from the element children of localData. Returns an empty list when userSession
     * is null or localData has no children; it also returns empty when the session's sent-from set
     * lacks the expected string, after calling a no-argument static method reflectively.
     */
    public static List<EncryptRequestException> parseLocalList(Element localData, GeofencingApi userSession) {
        List<EncryptRequestException> items = new ArrayList<>();
        // localData is dereferenced only inside this branch, so a null session returns before
        // localData is touched.
        if (userSession != null) {
            int next = flowState + 9;
            flowCounter = next % 128;
            NodeList children = localData.getChildNodes();
            if (next % 2 != 0) {
                ((Object) null).hashCode();
            }
            if (children == null) {
                return items;
            }
            // A node with zero children skips both the package check and the loop.
            if (localData.getChildNodes().getLength() > 0) {
                int next1 = flowState + 61;
                flowCounter = next1 % 128;
                boolean allowed;
                if (next1 % 2 == 0) {
                    // With indexOf("", "") at 0, resolveOpacity(0, 0) at 0 and an edge slop below
                    // 2^16, this decodes key 27563, count 3, offset 0, the constructor's
                    // arguments, so the set must contain the default zoneId string.
                    Set<String> sentFromPackage = userSession.getSentFromPackage();
                    char key = (char) (TextUtils.indexOf("", "") + 27563);
                    int count = 3 - Drawable.resolveOpacity(0, 0);
                    int offset = ViewConfiguration.getEdgeSlop() >> 16;
                    Object[] result = new Object[1];
                    decode(key, count, offset, result);
                    allowed = sentFromPackage.contains(((String) result[0]).intern());
                } else {
                    Set<String> sentFromPackage = userSession.getSentFromPackage();
                    char key = (char) (5940 % TextUtils.indexOf("", ""));
                    int count = 4 >>> Drawable.resolveOpacity(1, 0);
                    int offset = ViewConfiguration.getEdgeSlop() / 13;
                    Object[] result = new Object[1];
                    decode(key, count, offset, result);
                    allowed = sentFromPackage.contains(((String) result[0]).intern());
                }
                if (allowed) {
                    int step = flowState + 35;
                    flowCounter = step % 128;
                    NodeList list = localData.getChildNodes();
                    // Each child runs in its own try, so one bad element is reported with its
                    // index and skipped while the loop carries on.
                    for (int index = 0; index < list.getLength(); index++) {
                        int loopStep = flowState + 105;
                        flowCounter = loopStep % 128;
                        try {
                            Node data = list.item(index);
                            // Text, comment and other non-element nodes are passed over silently.
                            if (data.getNodeType() == Node.ELEMENT_NODE) {
                                Element element = (Element) data;
                                char key = (char) (ImageFormat.getBitsPerPixel(0) + 27564);
                                int count = TextUtils.lastIndexOf("", '0', 0, 0) + 4;
                                int offset = android.os.Process.myPid() >> 22;
                                Object[] result = new Object[1];
                                decode(key, count, offset, result);
                                // getBitsPerPixel(0) gives -1, so expected is the default zoneId
                                // string; the attribute name (count 7, offset 15) is the zone-id
                                // key, so only elements whose zone-id attribute equals that
                                // default become items.
                                String expected = ((String) result[0]).intern();
                                char key1 = (char) (AndroidCharacter.getMirror('0') - 48);
                                int count1 = Color.argb(0, 0, 0, 0) + 7;
                                int offset1 = 14 - TextUtils.indexOf("", '0', 0, 0);
                                Object[] result1 = new Object[1];
                                decode(key1, count1, offset1, result1);
                                if (expected.equals(element.getAttribute(((String) result1[0]).intern()))) {
                                    EncryptRequestException item = new EncryptRequestException();
                                    char key2 = (char) Color.blue(0);
                                    int count2 = TextUtils.indexOf("", "") + 3;
                                    int offset2 = 3 - (ViewConfiguration.getWindowTouchSlop() >> 8);
                                    Object[] result2 = new Object[1];
                                    decode(key2, count2, offset2, result2);
                                    // getAttribute returns "" for an absent attribute, so
                                    // Double.parseDouble throws NumberFormatException and the
                                    // element is reported and skipped; an item is added only after
                                    // all four attributes were read.
                                    item.setLatitude(Double.parseDouble(element.getAttribute(((String) result2[0]).intern())));
                                    char key3 = (char) KeyEvent.keyCodeFromString("");
                                    float maxVolume = AudioTrack.getMaxVolume();
                                    int count3 = (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 2;
                                    int offset3 = 6 - View.MeasureSpec.getSize(0);
                                    Object[] result3 = new Object[1];
                                    decode(key3, count3, offset3, result3);
                                    item.setLongitude(Double.parseDouble(element.getAttribute(((String) result3[0]).intern())));
                                    char key4 = (char) KeyEvent.keyCodeFromString("");
                                    int count4 = TextUtils.indexOf("", "") + 6;
                                    int offset4 = (android.os.Process.myTid() >> 22) + 9;
                                    Object[] result4 = new Object[1];
                                    decode(key4, count4, offset4, result4);
                                    item.setRadius(Double.parseDouble(element.getAttribute(((String) result4[0]).intern())));
                                    char key5 = (char) (TextUtils.lastIndexOf("", '0') + 1);
                                    int count5 = TextUtils.lastIndexOf("", '0', 0, 0) + 8;
                                    int offset5 = Color.argb(0, 0, 0, 0) + 15;
                                    Object[] result5 = new Object[1];
                                    decode(key5, count5, offset5, result5);
                                    item.setZoneId(element.getAttribute(((String) result5[0]).intern()));
                                    item.setPrimarySource(element.getAttribute("primary_source"));
                                    // setZoneId stores the attribute read above, which already
                                    // equals expected, so every local item keeps the default
                                    // zoneId value.
                                    items.add(item);
                                }
                            }
                        } catch (Exception e) {
                            // The two-argument method gets a template with {0} and {1}
                            // placeholders and an array of the index and the exception message.
                            Object[] args = {index, e.getMessage()};
                            try {
                                Object[] params = new Object[2];
                                params[1] = args;
                                params[0] = "An exception occurred while parsing local safe zone item {0}. Details: {1}";
                                // Cached under its own id because it is a different method from
                                // the three-argument one, taking only a template and arguments.
                                Object method = ReflectionRegistry.methodCache.get(1110959721);
                                if (method == null) {
                                    int classIndex = 42 - TextUtils.lastIndexOf("", '0', 0, 0);
                                    long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                    float complexToFloat = TypedValue.complexToFloat(0);
                                    method = ((Class) ReflectionRegistry.loadClass(classIndex,
                                            12328 - (globalActionKeyTimeout < 0L ? -1
                                            : globalActionKeyTimeout == 0L ? 0 : 1),
                                            (char) ((complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1)
                                            + 35812))).getMethod("Api$AnyClient", String.class, Object[].class);
                                    ReflectionRegistry.methodCache.put(1110959721, method);
                                }
                                ((Method) method).invoke(null, params);
                            } catch (Throwable t) {
                                Throwable cause = t.getCause();
                                if (cause != null) {
                                    throw sneakyThrow(cause);
                                }
                                throw sneakyThrow(t);
                            }
                        }
                        int after = flowCounter + 43;
                        flowState = after % 128;
                    }
                    return items;
                }
                // Reached when the sent-from check fails: a static no-argument method is looked
                // up, cached under -957776630 and invoked, and control then falls through to
                // return the empty list.
                try {
                    Object method = ReflectionRegistry.methodCache.get(-957776630);
                    if (method == null) {
                        method = ((Class) ReflectionRegistry.loadClass(36 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24),
                                12107 - (ViewConfiguration.getWindowTouchSlop() >> 8),
                                (char) ExpandableListView.getPackedPositionGroup(0L)))
                                .getMethod("putBooleanArray", (Class[]) null);
                        ReflectionRegistry.methodCache.put(-957776630, method);
                    }
                    ((Method) method).invoke(null, (Object[]) null);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw sneakyThrow(cause);
                    }
                    throw sneakyThrow(t);
                }
            }
        }
        return items;
    }

    /**
     * Builds a delimited text form. Three zero numbers give an empty string; flag 0 joins six
     * fields and any other flag joins four. For example flag 1, latitude 1.5, longitude 2.0 and
     * radius 100.0 give "1", "1.5", "2.0" and "100.0" separated by the delimiter.
     */
    public final String describe() {
        float length = PointF.length(0.0F, 0.0F);
        // PointF.length(0, 0) is 0, getPackedPositionForChild(0, 0) is negative and
        // elapsedRealtime is positive after boot, so this is key 13987, count 1, offset 22: a
        // one-character delimiter taken from the last table entry.
        char key = (char) ((length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 13987);
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        int count = -(packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1);
        long elapsedRealtime = SystemClock.elapsedRealtime();
        int offset = (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 21;
        Object[] result = new Object[1];
        decode(key, count, offset, result);
        String delimiter = ((String) result[0]).intern();
        // The empty string needs all three values at 0.0; a zero position with a non-zero radius
        // still falls through to the flag check.
        if (this.latitude == 0.0 && this.longitude == 0.0) {
            int next = flowState + 105;
            int state = next % 128;
            flowCounter = state;
            if (this.radius == 0.0) {
                state += 47;
                flowState = state % 128;
                if (state % 2 == 0) {
                    int arrayLength = ((Object[]) null).length;
                }
                return "";
            }
        }
        if (flag == 0) {
            // Doubles are appended through Double.toString, so a radius of 100 prints as "100.0",
            // and a null zoneId would print as "null".
            String text = new StringBuilder()
                    .append(flag).append(delimiter)
                    .append(latitude).append(delimiter)
                    .append(longitude).append(delimiter)
                    .append(radius).append(delimiter)
                    .append(zoneId).append(delimiter)
                    .append(primarySource).toString();
            int next = flowCounter + 103;
            flowState = next % 128;
            if (next % 2 == 0) {
                int arrayLength = ((Object[]) null).length;
            }
            return text;
        }
        // The four-field form leaves out zoneId and primarySource, matching configured items,
        // which never set them.
        String text = new StringBuilder()
                .append(flag).append(delimiter)
                .append(latitude).append(delimiter)
                .append(longitude).append(delimiter)
                .append(radius).toString();
        int next = flowState + 63;
        flowCounter = next % 128;
        if (next % 2 != 0) {
            int arrayLength = ((Object[]) null).length;
        }
        return text;
    }

    /* Decodes an encoded string */
    private static void decode(char key, int count, int offset, Object[] receiver) {
        // For each position i, the table entry at offset plus i is XORed with the low 16 bits of
        // the fixed mask, then with i times (mask XOR decodeKey) and with key; the low 16 bits of
        // the result become character i.
        DecodeCursor cursor = new DecodeCursor();
        // count must be zero or more and offset plus count at most 23: count 0 yields an empty
        // string, a negative count throws NegativeArraySizeException and reading past the table
        // throws ArrayIndexOutOfBoundsException.
        long[] arrayOfLong = new long[count];
        cursor.iterator = 0;
        while (cursor.iterator < count) {
            int next = decodeCounter + 39;
            baseVersion = next % 128;
            // At i = 0 the multiplier term is 0, so the first character depends only on the table
            // entry, the mask and key.
            arrayOfLong[cursor.iterator] = (char) (int) (encodedChars[cursor.iterator + offset] ^ 0x37076ff18a9a5cccL)
                    ^ cursor.iterator * (0x37076ff18a9a5cccL ^ decodeKey) ^ key;
            cursor.iterator++;
        }
        char[] arrayOfChar = new char[count];
        cursor.iterator = 0;
        while (cursor.iterator < count) {
            arrayOfChar[cursor.iterator] = (char) (int) arrayOfLong[cursor.iterator];
            cursor.iterator++;
            int next = decodeCounter + 23;
            baseVersion = next % 128;
        }
        // receiver needs at least one slot; callers pass a fresh one-element array and cast the
        // result back to String.
        receiver[0] = new String(arrayOfChar);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because T is erased, the cast is unchecked and the original object is thrown unchanged,
        // checked or not; the RuntimeException return type only lets callers write throw
        // sneakyThrow(x) so the compiler treats that path as ending.
        throw (T) thrown;
    }

}
