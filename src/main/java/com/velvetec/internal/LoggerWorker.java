/*
 * Runs a one-time background job that, under a class-wide lock, calls a series of reflectively
 * loaded static methods with a weakly held Context and a caller-supplied string. Each reflected
 * Method is resolved once through DynamicLoader.loadClass and then kept in
 * DynamicLoader.methodCache under a fixed integer id. The job first calls one method with the
 * Context, then passes a status string built from the stored value and the static done flag to a
 * second one. Only while done is still false does it query a boolean and, if true, fetch a string
 * result and save it through SettingsStore.write. An Exception at any step is handed to a
 * reflected reporting method, and done stays false so a later run repeats the job.
 */
package com.velvetec.internal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public final class LoggerWorker {
    /**
     * Shared by every Worker: false until a run with a live Context finishes all steps, after
     * which later runs skip the enabled check and the store; inside run it is read and written
     * only while holding Worker.lock.
     */
    public static boolean done;

    /**
     * Thread whose run performs the job once per start; separate Worker instances serialize on the
     * single static lock, so their run bodies never overlap.
     */
    public static final class Worker extends Thread {
        private static int branchSeed;
        private static int branchState = 1;
        private static int initSeed;
        /**
         * Assigned by initKey from the static initializer and mixed into every character
         * decodeString produces, so it must be set before the first decode.
         */
        private static long keyBase;
        /**
         * One monitor for all Worker instances, created in the static initializer.
         */
        private static final Object lock;
        private static int initState;
        static {
            initState = 1;
            // Called first in the initializer because decodeString depends on keyBase.
            initKey();
            lock = new Object();
            int step = initSeed + 89;
            initState = step % 128;
            int parity = step % 2;
        }
        /**
         * Held weakly so a queued or running worker does not keep the Context alive; run does
         * nothing at all if it has already been collected.
         */
        private final WeakReference<Context> contextRef;
        /**
         * Caller-supplied text that goes into the status string and, when the enabled check
         * passes, is passed together with the Context to the method whose result is stored.
         */
        private final String value;
        public Worker(Context context, String str) {
            this.contextRef = new WeakReference<>(context);
            this.value = str;
        }
        @Override // java.lang.Thread, java.lang.Runnable
        public final void run() {
            try {
                // All Worker threads contend for this monitor, so reading done at the start and
                // setting it at the end happen without another worker interleaving.
                synchronized (lock) {
                    try {
                        // Read once up front; if null, the whole body including setting done is
                        // skipped, leaving the job for a later worker.
                        Context context = this.contextRef.get();
                        if (context != null) {
                            try {
                                Object[] args = {context};
                                // Cache lookup by a fixed id; only on a miss is the class resolved
                                // and the Method stored, so later calls skip the reflection
                                // lookup.
                                Object method = DynamicLoader.methodCache.get(1998502587);
                                if (method == null) {
                                    float length = PointF.length(0.0F, 0.0F);
                                    long elapsedRealtime = SystemClock.elapsedRealtime();
                                    // PointF.length(0, 0) is 0 and elapsedRealtime is positive
                                    // once the device has booted, so this call receives 36, 12107
                                    // and char 0.
                                    method = ((Class) DynamicLoader.loadClass(36 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1),
                                            12108 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1),
                                            (char) Color.alpha(0))).getMethod("setY", Context.class);
                                    DynamicLoader.methodCache.put(1998502587, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                // Method.invoke wraps exceptions from the target in
                                // InvocationTargetException; rethrowing the cause lets the
                                // handlers below see the target's own exception instead of the
                                // wrapper.
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            StringBuilder sb = new StringBuilder();
                            int prefixKey = TextUtils.indexOf("", '0', 0) + 58392;
                            Object[] prefix = new Object[1];
                            decodeString("", prefixKey, prefix);
                            // The status text is the decoded prefix, the worker's value, a decoded
                            // separator and then the current done flag, so it reflects whether an
                            // earlier run already completed.
                            StringBuilder append = sb.append(((String) prefix[0]).intern()).append(this.value);
                            int separatorKey = ImageFormat.getBitsPerPixel(0) + 1290;
                            Object[] separator = new Object[1];
                            decodeString("", separatorKey, separator);
                            String status = append.append(((String) separator[0]).intern()).append(LoggerWorker.done)
                                    .toString();
                            try {
                                // The second reflected call receives only the finished status
                                // string.
                                Object[] args = {status};
                                Object method = DynamicLoader.methodCache.get(-614326258);
                                if (method == null) {
                                    method = ((Class) DynamicLoader.loadClass(TextUtils.indexOf("", '0', 0, 0) + 44,
                                            Color.red(0) + 12327,
                                            (char) (35812 - (ViewConfiguration.getKeyRepeatDelay() >> 16))))
                                            .getMethod("Api$AnyClient", String.class);
                                    DynamicLoader.methodCache.put(-614326258, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            // Only runs that begin while done is false reach this block; once a
                            // run has set done, the enabled check and the store are not repeated.
                            if (!LoggerWorker.done) {
                                boolean enabled;
                                try {
                                    Object[] args = {context};
                                    Object method = DynamicLoader.methodCache.get(-188899618);
                                    if (method == null) {
                                        // A packed position for group 0 is 0 and the scroll
                                        // friction is positive, so the lookup receives 36, 12107
                                        // and char 0, the same as the first lookup, and the method
                                        // comes from that class.
                                        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                        float scrollFriction = ViewConfiguration.getScrollFriction();
                                        method = ((Class) DynamicLoader.loadClass((packedPositionForGroup < 0L ? -1
                                                : packedPositionForGroup == 0L ? 0 : 1) + 36,
                                                12108 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                                                (char) Color.green(0))).getMethod("setTextAlignment", Context.class);
                                        DynamicLoader.methodCache.put(-188899618, method);
                                    }
                                    // Unboxing throws NullPointerException if the method returns
                                    // null; that Exception is then reported by the handler below
                                    // and done stays false.
                                    enabled = (Boolean) ((Method) method).invoke(null, args);
                                } catch (Throwable e) {
                                    Throwable cause = e.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw e;
                                }
                                if (enabled) {
                                    String value = this.value;
                                    Object result;
                                    try {
                                        // Arguments are filled to match the parameter order of the
                                        // looked-up method: Context first, then the String.
                                        Object[] args = new Object[2];
                                        args[1] = value;
                                        args[0] = context;
                                        Object method = DynamicLoader.methodCache.get(-841114214);
                                        if (method == null) {
                                            // getThreadPriority(0) returns the calling thread's
                                            // priority, from -20 to 19; adding 20 gives 0 to 39
                                            // and shifting right by 6 gives 0, so classId is 42.
                                            int classId = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 42;
                                            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                            // Thread CPU time is never below -1, so the second
                                            // argument is 12939; getDefaultSize(0, 0) uses an
                                            // unspecified spec and returns 0, giving char 57098.
                                            method = ((Class) DynamicLoader.loadClass(classId,
                                                    12940 - (currentThreadTimeMillis < -1L ? -1
                                                    : currentThreadTimeMillis == -1L ? 0 : 1),
                                                    (char) (57098 - View.getDefaultSize(0, 0))))
                                                    .getMethod("setX", Context.class, String.class);
                                            DynamicLoader.methodCache.put(-841114214, method);
                                        }
                                        result = ((Method) method).invoke(null, args);
                                    } catch (Throwable e) {
                                        Throwable cause = e.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw e;
                                    }
                                    // The weak reference is read again here and the result is
                                    // passed on as it comes back.
                                    Context current = this.contextRef.get();
                                    int storeKeyKey = View.resolveSizeAndState(0, 0, 0) + 13457;
                                    Object[] storeKey = new Object[1];
                                    decodeString("", storeKeyKey, storeKey);
                                    // The result is cast to String and wrapped in a one-element
                                    // array; a non-String result throws ClassCastException, which
                                    // the Exception handler reports instead of storing.
                                    SettingsStore.write(current, ((String) storeKey[0]).intern(),
                                            new String[]{(String) result});
                                }
                            }
                            // Reached only after every step above succeeded; an Exception jumps
                            // past it, so the next run starts the whole job again.
                            LoggerWorker.done = true;
                        }
                    } catch (Exception e) {
                        int formatKey = 30089 - KeyEvent.keyCodeFromString("");
                        Object[] format = new Object[1];
                        decodeString("", formatKey, format);
                        String message = ((String) format[0]).intern();
                        // The reporter receives the exception, a decoded message and the
                        // exception's message as its single format argument, which may be null.
                        Object[] details = {e.getMessage()};
                        try {
                            Object[] args = new Object[3];
                            args[2] = details;
                            args[1] = message;
                            args[0] = e;
                            Object method = DynamicLoader.methodCache.get(178080209);
                            if (method == null) {
                                method = ((Class) DynamicLoader.loadClass(MotionEvent.axisFromString("") + 44,
                                        12327 - KeyEvent.getDeadChar(0, 0),
                                        (char) (35812 - (android.os.Process.myPid() >> 22))))
                                        .getMethod("ResultCallback", Throwable.class, String.class, Object[].class);
                                DynamicLoader.methodCache.put(178080209, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable error) {
                            Throwable cause = error.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw error;
                        }
                    }
                }
            } catch (Throwable error) {
                // Any Throwable that escapes, including an Error or a failure inside the reporting
                // call, is rethrown unchecked and ends the thread; leaving the synchronized block
                // releases the lock first.
                throw sneakyThrow(error);
            }
        }

        /**
         * Fixed base that decodeString combines with a second constant to form the mask applied to
         * every character.
         */
        static void initKey() {
            keyBase = -3097112982777923765L;
        }

        // Decodes a string by XOR with a position-based key; the counter checks only pick the live branch.
        private static void decodeString(String encoded, int key, Object[] out) {
            // A non-null input is turned into a char array; a null input leaves source null, so
            // chars is null and reading its length throws NullPointerException.
            Object source = encoded;
            int step = branchSeed + 115;
            branchState = step % 128;
            if ((step % 2 == 0 ? 86 : 76) != 86) {
                if (encoded != null) {
                    source = encoded.toCharArray();
                }
            } else {
                int isNull;
                try {
                    int length = ((Object[]) null).length;
                    isNull = encoded != null ? 0 : 1;
                } catch (Throwable e) {
                    throw e;
                }
                if (isNull != 1) {
                    source = encoded.toCharArray();
                }
            }
            char[] chars = (char[]) source;
            XorCursor cursor = new XorCursor();
            cursor.key = key;
            int length = chars.length;
            // Mixed values are kept as longs so the position-times-key product cannot overflow
            // before the mask is applied.
            long[] mixed = new long[length];
            cursor.position = 0;
            int nextStep = branchState + 69;
            branchSeed = nextStep % 128;
            int parity = nextStep % 2;
            while ((cursor.position < chars.length ? 1 : 0) == 1) {
                // For position 0 the product is 0 and only the fixed mask applies; at position p
                // the char is XORed with p times key and then with the mask.
                mixed[cursor.position] = chars[cursor.position] ^ (long) cursor.position * cursor.key
                        ^ (keyBase ^ 0x751f97415ed133e8L);
                cursor.position++;
            }
            char[] decoded = new char[length];
            cursor.position = 0;
            while ((cursor.position < chars.length ? 0 : 1) == 0) {
                int loopStep = branchSeed + 71;
                branchState = loopStep % 128;
                int next;
                if ((loopStep % 2 == 0 ? 1 : 0) != 0) {
                    // Narrowing to int and then to char keeps only the low 16 bits of each mixed
                    // value.
                    decoded[cursor.position] = (char) (int) mixed[cursor.position];
                    next = cursor.position - 1;
                } else {
                    decoded[cursor.position] = (char) (int) mixed[cursor.position];
                    next = cursor.position + 1;
                }
                cursor.position = next;
            }
            // The result goes back through the one-element array, which callers read and intern.
            out[0] = new String(decoded);
        }

        /**
         * The unchecked cast to T is erased, so a checked Throwable is thrown without a throws
         * clause; the RuntimeException return type lets callers write throw sneakyThrow(e).
         */
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
