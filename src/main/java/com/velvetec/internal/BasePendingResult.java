/*
 * Acts as a Task subclass that turns a List into a DOM Element. It takes a Document from
 * getForegroundServiceType.ResultCallback(), then calls a static method setX(Document, List) on a
 * class found through setY.Api$AnyClient. The Method it finds is cached in
 * setY.DisabledIndoorGeolocationException. setY(Context) hands the context to
 * deleteFile.Api$AnyClient, and isMyIpServiceRunning returns the fixed label "audio_output".
 */
package com.velvetec.internal;

import android.content.Context;
import android.view.ViewConfiguration;

import java.lang.reflect.Method;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

@SuppressWarnings("unchecked")
public final class BasePendingResult extends Task {
    @Override
    protected final Element ResultCallback(Object o) {
        try {
            // An argument that is not a List raises ClassCastException, which the outer catch
            // rethrows unchanged.
            List list = (List) o;
            Document document = getForegroundServiceType.ResultCallback();
            try {
                Object[] objArr = new Object[2];
                objArr[0] = document;
                objArr[1] = list;
                // The element builder is resolved reflectively once and then cached
                Object method = setY.DisabledIndoorGeolocationException.get(-370624255);
                if (method == null) {
                    int first = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 39;
                    int second = (ViewConfiguration.getLongPressTimeout() >> 16) + 12981;
                    long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                    // getMethod finds only public methods.
                    method = ((Class) setY.Api$AnyClient(first, second,
                            (char) ((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) - 1)))
                            .getMethod("setX", Document.class, List.class);
                    setY.DisabledIndoorGeolocationException.put(-370624255, method);
                }
                // The null target means setX must be static, or invoke throws
                // NullPointerException. A return value that is not an Element fails at the cast.
                return (Element) ((Method) method).invoke(null, objArr);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public BasePendingResult(isUsed used) {
        // The isUsed value is passed straight to Task, which owns it.
        super(used);
    }

    @Override
    final Object setY(Context context) {
        return deleteFile.Api$AnyClient(context);
    }

    @Override
    protected final String isMyIpServiceRunning() {
        return "audio_output";
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is erased, so any Throwable leaves this method without a throws clause.
        throw (T) thrown;
    }
}
