/*
 * Abstract HandlerThread base that only forwards the thread name to its superclass.
 */
package com.velvetec.internal;

import android.os.HandlerThread;

public abstract class BaseHandlerThread extends HandlerThread {
    public BaseHandlerThread(String name) {
        super(name);
    }
}
