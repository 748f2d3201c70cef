/*
 * Defines a background job for the bundled work manager. The job fetches a list through a
 * reflectively resolved static method and hands it to InitialDataStore. createRequest builds a
 * one-time request tagged with the class name and given empty input data. The framework then
 * constructs the worker and calls doWork. Each reflective method is resolved once through
 * ReflectionCache.loadClass and getMethod, then cached in ReflectionCache.METHODS under a fixed
 * int key so later calls skip the lookup. The text passed to those methods comes from decode,
 * which applies a per-character shift, an optional left rotation and an optional reversal.
 */
package com.velvetec.devicedata.worker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.velvetec.internal.DecodeCursor;
import com.velvetec.internal.InitialDataStore;
import com.velvetec.internal.ReflectionCache;
import com.velvetec.workmanager.OneTimeWorkRequest;
import com.velvetec.workmanager.Worker;
import com.velvetec.workmanager.datatypes.Data;
import com.velvetec.workmanager.datatypes.WorkerParameters;

import java.lang.reflect.Method;
import java.util.List;

public class PreLoadInitialData extends Worker {

    private static int decodeCounter;
    private static int decodeToggle = 1;
    /**
     * Set only in initKeys. decode XORs it with a 64-bit constant and subtracts the narrowed
     * result from every character.
     */
    private static int cipherKey;
    private static int requestCounter;
    private static int requestToggle;

    static {
        requestToggle = 1;
        // Assigns cipherKey before any decode call can run.
        initKeys();
        ViewConfiguration.getTapTimeout();
        SystemClock.uptimeMillis();
        AudioTrack.getMaxVolume();
        int step = requestCounter + 17;
        requestToggle = step % 128;
        int parity = step % 2;
    }

    /**
     * Builds the request with empty input data, so doWork reads nothing from its parameters. The
     * tag is the class's simple name.
     */
    public static OneTimeWorkRequest createRequest() {
        Data newInputData = new Data.Builder().build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(PreLoadInitialData.class)
                .addTag("PreLoadInitialData")
                .setInputData(newInputData)
                .build();
        int step = requestCounter + 107;
        requestToggle = step % 128;
        if (step % 2 == 0) {
            // Throws ArithmeticException when reached
            int trap = 24 / 0;
        }
        return request;
    }

    /**
     * Called by the work framework. The worker keeps no instance state of its own.
     */
    public PreLoadInitialData(Context context, WorkerParameters params) {
        super(context, params);
    }

    /**
     * Decodes an obfuscated string and stores it in out[0].
     */
    private static void decode(boolean reverse, String source, int length, int rotation, int offset, Object[] out)
    {
        int step = decodeCounter + 69;
        decodeToggle = step % 128;
        int parity = step % 2;
        // Source chars are read by index up to length. When length is greater than 0, a null
        // source or one shorter than length throws on the first read past its end.
        char[] sourceChars = source != null ? source.toCharArray() : null;
        DecodeCursor cursor = new DecodeCursor();
        char[] clearChar = new char[length];
        cursor.index = 0;

        while (cursor.index < length) {
            int loopStep = decodeCounter + 41;
            decodeToggle = loopStep % 128;
            int loopParity = loopStep % 2;
            cursor.current = sourceChars[cursor.index];
            // Each output char is the source char plus offset minus the narrowed key. Char
            // arithmetic wraps modulo 65536.
            clearChar[cursor.index] = (char) (cursor.current + offset);
            clearChar[cursor.index] -= (int) (cipherKey ^ 0x64ab34eee27b7a3dL);
            cursor.index++;
        }
        // Rotates left by rotation, so the first rotation chars move to the end. Example: with
        // length 5 and rotation 2, "abcde" becomes "cdeab". If rotation exceeds length, arraycopy
        // throws.
        if (rotation > 0)
        {
            int rotateStep = decodeToggle + 63;
            decodeCounter = rotateStep % 128;
            int rotateParity = rotateStep % 2;
            cursor.shift = rotation;
            // Both arraycopy calls read from this copy. Copying in place would overwrite chars
            // before they are moved.
            char[] copy = new char[length];
            System.arraycopy(clearChar, 0, copy, 0, length);
            System.arraycopy(copy, 0, clearChar, length - cursor.shift, cursor.shift);
            System.arraycopy(copy, cursor.shift, clearChar, 0, length - cursor.shift);
            int doneStep = decodeCounter + 107;
            decodeToggle = doneStep % 128;
            int doneParity = doneStep % 2;
        }
        // Reversal runs after rotation, so "cdeab" would become "baedc".
        if (reverse)
        {
            char[] reversed = new char[length];
            cursor.index = 0;
            while (cursor.index < length)
            {
                int reverseStep = decodeToggle + 111;
                decodeCounter = reverseStep % 128;
                int reverseParity = reverseStep % 2;
                reversed[cursor.index] = clearChar[length - cursor.index - 1];
                cursor.index++;
            }
            int doneStep = decodeCounter + 75;
            decodeToggle = doneStep % 128;
            int doneParity = doneStep % 2;
            clearChar = reversed;
        }
        out[0] = new String(clearChar);
    }

    static void initKeys()
    {
        cipherKey = -495224265;
    }

    /**
     * Runs three steps in order. First it passes a decoded message to the cached Api$AnyClient
     * method. Next it fetches a list through the cached stop method and stores it. Last it passes
     * two more messages, the first of which ends with the list size.
     */
    @Override
    public Worker.Result doWork() {
        try {
            try {
                Object[] decoded = new Object[1];
                // The arguments are fixed numbers adjusted by framework values. They set decode's
                // length, rotation and offset, in that order.
                decode(false, "",
                        44 - View.MeasureSpec.getSize(0), -16777207 - Color.rgb(0, 0, 0),
                        (ViewConfiguration.getWindowTouchSlop() >> 8) + 104, decoded);
                String text = ((String) decoded[0]).intern();
                try {
                    // Key -614326258 is shared by three lookups in this method. Whichever lookup
                    // runs first resolves and stores the method, and the others reuse it.
                    Object method = ReflectionCache.METHODS.get(-614326258);
                    if (method == null) {
                        float maxVolume = AudioTrack.getMaxVolume();
                        // The loadClass arguments are written differently at each site. Because
                        // the entry is cached, the class chosen by the first lookup that succeeds
                        // is the one used afterwards.
                        method = ((Class) ReflectionCache.loadClass(44 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1),
                                12327 - TextUtils.indexOf("", "", 0, 0),
                                (char) (35812 - (android.os.Process.getThreadPriority(0) + 20 >> 6))))
                                .getMethod("Api$AnyClient", String.class);
                        ReflectionCache.METHODS.put(-614326258, method);
                    }
                    ((Method) method).invoke(null, text);
                } catch (Throwable thrown) {
                    // Reflection wraps failures thrown by the called method in
                    // InvocationTargetException, and rethrowing the cause surfaces the original
                    // exception. Exceptions then reach the catch (Exception) below, while Errors
                    // go to the outermost handler.
                    Throwable cause = thrown.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw thrown;
                }

                List list;
                try {
                    Object method = ReflectionCache.METHODS.get(-135253508);
                    if (method == null) {
                        method = ((Class) ReflectionCache.loadClass(35 - ImageFormat.getBitsPerPixel(0),
                                TextUtils.getCapsMode("", 0, 0) + 12107, (char) View.resolveSizeAndState(0, 0, 0)))
                                .getMethod("stop");
                        ReflectionCache.METHODS.put(-135253508, method);
                    }
                    // The return value is cast unchecked to List. A return value of another type
                    // throws ClassCastException, which is handled as a failure below.
                    list = (List) ((Method) method).invoke(null);
                } catch (Throwable thrown) {
                    Throwable cause = thrown.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw thrown;
                }

                // setEntries runs before list.size() is read. With a null list, the store still
                // happens and the size call below then throws.
                InitialDataStore.getInstance().setEntries(list);
                StringBuilder builder = new StringBuilder();
                float scrollFriction = ViewConfiguration.getScrollFriction();
                decode(true, "",
                        (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 42,
                        (ViewConfiguration.getTouchSlop() >> 8) + 29,
                        TextUtils.indexOf("", "", 0, 0) + 101, decoded);
                // The message is the decoded prefix followed by the entry count, for example the
                // prefix then "12".
                text = builder.append(((String) decoded[0]).intern()).append(list.size()).toString();
                try {
                    Object method = ReflectionCache.METHODS.get(-614326258);
                    if (method == null) {
                        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                        method = ((Class) ReflectionCache.loadClass((packedPositionForGroup < 0L ? -1
                                : packedPositionForGroup == 0L ? 0 : 1) + 43,
                                KeyEvent.normalizeMetaState(0) + 12327, (char) (Color.red(0) + 35812)))
                                .getMethod("Api$AnyClient", String.class);
                        ReflectionCache.METHODS.put(-614326258, method);
                    }
                    ((Method) method).invoke(null, text);
                } catch (Throwable thrown) {
                    Throwable cause = thrown.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw thrown;
                }

                float complexToFloat = TypedValue.complexToFloat(0);
                decode(false, "",
                        (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 48,
                        TextUtils.lastIndexOf("", '0') + 44,
                        Gravity.getAbsoluteGravity(0, 0) + 102, decoded);
                text = ((String) decoded[0]).intern();
                try {
                    Object method = ReflectionCache.METHODS.get(-614326258);
                    if (method == null) {
                        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                        int classLength = 42 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1);
                        int classOffset = 12327 - (ViewConfiguration.getTouchSlop() >> 8);
                        float minVolume = AudioTrack.getMinVolume();
                        method = ((Class) ReflectionCache.loadClass(classLength, classOffset,
                                (char) ((minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 35812)))
                                .getMethod("Api$AnyClient", String.class);
                        ReflectionCache.METHODS.put(-614326258, method);
                    }
                    ((Method) method).invoke(null, text);
                } catch (Throwable thrown) {
                    Throwable cause = thrown.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw thrown;
                }
            } catch (Exception e) {
                // Any Exception from the steps above lands here. The worker reports failure after
                // handing the exception to the error method.
                Object[] decoded = new Object[1];
                decode(true, "",
                        (ViewConfiguration.getWindowTouchSlop() >> 8) + 82,
                        TextUtils.lastIndexOf("", '0', 0) + 69,
                        (ViewConfiguration.getScrollDefaultDelay() >> 16) + 102, decoded);
                String text = ((String) decoded[0]).intern();
                // The exception message, which may be null, is passed as the only element of the
                // details array.
                Object[] details = {e.getMessage()};
                try {
                    // This separate cache key is for the four-argument method, which takes the
                    // exception, a false flag, the text and the details array.
                    Object method = ReflectionCache.METHODS.get(1285446208);
                    if (method == null) {
                        method = ((Class) ReflectionCache.loadClass((ViewConfiguration.getKeyRepeatTimeout() >> 16) + 43,
                                (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 12327,
                                (char) (35812 - (ViewConfiguration.getDoubleTapTimeout() >> 16))))
                                .getMethod("isMyIpServiceRunning", Throwable.class, boolean.class, String.class,
                                Object[].class);
                        ReflectionCache.METHODS.put(1285446208, method);
                    }
                    ((Method) method).invoke(null, e, false, text, details);
                } catch (Throwable thrown) {
                    Throwable cause = thrown.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw thrown;
                }
                // Returned only when the error method has been invoked without throwing.
                return Worker.Result.failure();
            }

            int step = requestCounter + 53;
            requestToggle = step % 128;
            int parity = step % 2;
            step = requestToggle + 87;
            requestCounter = step % 128;
            parity = step % 2;
            // Reached only when all three calls and the list store complete.
            return Worker.Result.success();
        } catch (Throwable thrown) {
            // Throwables raised on the error path, and Errors from any step, arrive here. They are
            // rethrown unchanged, checked ones included, even though doWork declares no throws.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the original throwable propagates
        // as it is. The RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
