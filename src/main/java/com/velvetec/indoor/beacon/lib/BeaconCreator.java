/*
 * Works as a Parcelable creator for a class found at run time through setY.Api$AnyClient. newArray
 * makes arrays of that class. createFromParcel calls the class's Parcel constructor, which it
 * caches in setY.DisabledIndoorGeolocationException under its own key. Exceptions from the
 * reflective call are unwrapped to their cause and rethrown without being declared.
 */
package com.velvetec.indoor.beacon.lib;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.velvetec.internal.setY;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;

@SuppressWarnings("unchecked")
public class BeaconCreator implements Parcelable.Creator {
    @Override
    public Object[] newArray(int size) {
        // The three lookup arguments are built on the same constants used in createFromParcel, so
        // arrays and instances are meant to share one class.
        return (Object[]) Array.newInstance((Class) setY.Api$AnyClient(47 - ExpandableListView.getPackedPositionType(0L), 7107 - (android.os.Process.getThreadPriority(0) + 20 >> 6), (char) ((ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 49880)), size);
    }

    @Override public Object createFromParcel(Parcel parcel) {
        try {
            try {
                Object[] args = {parcel};
                // The Parcel constructor is resolved reflectively once and then cached
                Object constructor = setY.DisabledIndoorGeolocationException.get(1386215464);
                if (constructor == null) {
                    long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                    // The three-way comparison turns the timeout into -1, 0 or 1 before that value
                    // shifts the first lookup argument.
                    Class<?> beaconClass = (Class) setY.Api$AnyClient(48 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1), -16770109 - Color.rgb(0, 0, 0), (char) (View.MeasureSpec.getMode(0) + 49880));
                    constructor = beaconClass.getDeclaredConstructor(Parcel.class);
                    setY.DisabledIndoorGeolocationException.put(1386215464, constructor);
                }
                // The constructor is found with getDeclaredConstructor, so it may be non-public
                // and still be found.
                return ((Constructor) constructor).newInstance(args);
            } catch (Throwable e) {
                // A constructor failure arrives wrapped in InvocationTargetException; its cause is
                // thrown instead, so callers see the real error.
                final Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is erased at run time, so checked exceptions pass through createFromParcel, which does
        // not declare them.
        throw (T) thrown;
    }
}
