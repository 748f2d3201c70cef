/*
 * Implements a Parcelable creator whose element class is found at run time through
 * setY.Api$AnyClient rather than named in code. newArray builds an array of that class.
 * createFromParcel looks up the class's constructor that takes a Parcel and stores it in
 * setY.DisabledIndoorGeolocationException under a fixed int key, so later calls skip the lookup.
 * Failures are unwrapped to their cause and rethrown unchecked.
 */
package com.velvetec.indoor.beacon.core;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.velvetec.internal.setY;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;

@SuppressWarnings("unchecked")
public class SuperBeaconCreator implements Parcelable.Creator {
    @Override
    public Object[] newArray(int size) {
        // The three lookup arguments are built on the same constants as in createFromParcel, so
        // arrays and parcelled instances are meant to share one class.
        Class<?> superBeaconClass = (Class) setY.Api$AnyClient(Drawable.resolveOpacity(0, 0) + 36,
                (ViewConfiguration.getTapTimeout() >> 16) + 6276, (char) (Drawable.resolveOpacity(0, 0) + 50420));
        // Array.newInstance makes an array whose runtime component type is that class, not Object.
        return (Object[]) Array.newInstance(superBeaconClass, size);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        try {
            try {
                Object[] args = {parcel};
                // The Parcel constructor is resolved reflectively once and then cached
                Object constructor = setY.DisabledIndoorGeolocationException.get(-831808011);
                // Without locking, concurrent first calls may each do the lookup and store the
                // same constructor.
                if (constructor == null) {
                    constructor = ((Class) setY.Api$AnyClient(View.combineMeasuredStates(0, 0) + 36,
                            6276 - KeyEvent.normalizeMetaState(0), (char) (50420 - KeyEvent.normalizeMetaState(0))))
                            .getDeclaredConstructor(Parcel.class);
                    setY.DisabledIndoorGeolocationException.put(-831808011, constructor);
                }
                return ((Constructor) constructor).newInstance(args);
            } catch (Throwable e) {
                // Unwrapping shows callers the constructor's own exception instead of the
                // reflective wrapper; lookup failures with no cause leave as they are.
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
        // T is erased, so a checked Throwable escapes without a throws clause.
        throw (T) thrown;
    }
}
