/*
 * Static helpers: the app's internal files directory taken from the shared NativeShellActivity,
 * URL checking with Patterns.WEB_URL, and recursive conversion of a JSONObject into nested
 * HashMaps and ArrayLists.
 */
package com.teldefen.mdinativeshelllib;

import android.util.Patterns;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    public static File getLocalAssetsFolder() {
        return NativeShellActivity.getSharedInstance().getApplicationContext().getFilesDir();
    }

    public static boolean isValidUrl(String url)
    {
        // A null url gives false; otherwise the whole string must match the pattern.
        return url != null && Patterns.WEB_URL.matcher(url).matches();
    }

    /**
     * Keys holding JSON null are left out, and a JSONException is rethrown unchecked. For example,
     * {"a":{"b":null},"c":[1,null,2]} becomes {a={}, c=[1, 2]}, with key order not kept.
     */
    public static Map<String, Object> jsonObjectToMap(final JSONObject json) {
        final Map<String, Object> retMap = new HashMap<String, Object>();
        final Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            final String key = keys.next();
            try {
                final Object value = json.get(key);
                if (value == JSONObject.NULL)
                    continue;
                retMap.put(key, convertJsonValue(value));
            } catch (JSONException ex) {
                throw new RuntimeException(ex);
            }
        }
        return retMap;
    }

    private static Object convertJsonValue(Object value) {
        if (value instanceof JSONObject) {
            return jsonObjectToMap((JSONObject) value);
        } else if (value instanceof JSONArray) {
            final JSONArray array = (JSONArray) value;
            final List<Object> arrayList = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                try {
                    Object arrayObj = array.get(i);
                    // Dropping null entries shifts later elements down, so list indices can differ
                    // from the JSON array's.
                    if (arrayObj == JSONObject.NULL)
                        continue;
                    arrayList.add(convertJsonValue(arrayObj));
                } catch (JSONException ex) {
                    throw new RuntimeException(ex);
                }
            }
            return arrayList;
        } else {
            return value;
        }
    }
}
