/*
 * A process-wide singleton that holds a list of EncryptRequestException. On the first getItems()
 * call, it loads the list by invoking a static no-argument method on a class resolved through
 * ClassResolver and caches that Method in methodCache. The loaded flag links the three
 * synchronized methods: setItems supplies a list and skips the load, and clear empties the list
 * and resets the flag so the next getItems reloads.
 */
package com.velvetec.internal;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.KeyEvent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds a lazily loaded list of {@link EncryptRequestException} items.
 */
public final class SuccessContinuation {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile SuccessContinuation instance;
    private static final Object LOCK = new Object();
    private boolean loaded;
    private List<EncryptRequestException> items = new ArrayList<>();

    public static SuccessContinuation getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                // Checked again under the lock, because another thread may have created the
                // instance after the first check.
                if (instance == null) {
                    instance = new SuccessContinuation();
                }
            }
        }
        return instance;
    }

    public synchronized List<EncryptRequestException> getItems() {
        try {
            if (!loaded) {
                List<EncryptRequestException> list;
                try {
                    Object loader = ClassResolver.methodCache.get(-135253508);
                    if (loader == null) {
                        // For any max key code below 65536, the shift gives 0, so first is 36;
                        // argb(0,0,0,0) is 0, so second is 12107; complexToFloat(0) is 0, so the
                        // char argument is 0.
                        int first = (KeyEvent.getMaxKeyCode() >> 16) + 36;
                        int second = 12107 - Color.argb(0, 0, 0, 0);
                        float complexToFloat = TypedValue.complexToFloat(0);
                        loader = ((Class) ClassResolver.resolveClass(first, second,
                                (char) (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1)))
                                .getMethod("stop", null);
                        ClassResolver.methodCache.put(-135253508, loader);
                    }
                    // Whatever the loader returns becomes items, even null; in that case clear()
                    // does nothing and getItems keeps returning null.
                    list = (List<EncryptRequestException>) ((Method) loader).invoke(null, null);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                items = list;
                loaded = true;
            }
            return items;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * The list is stored by reference and marked loaded, so no reflective load follows.
     */
    public synchronized void setItems(List<EncryptRequestException> items) {
        loaded = true;
        this.items = items;
    }

    public synchronized void clear() {
        if (items != null) {
            items.clear();
            // Resetting the flag makes the next getItems replace the emptied list with a freshly
            // loaded one.
            loaded = false;
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
