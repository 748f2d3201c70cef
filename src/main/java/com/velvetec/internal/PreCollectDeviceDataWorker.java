/*
 * Builds a single lazily created instance that lists the device's media codecs and keeps both the
 * codec count and a string derived from them. The first getInstance call decodes a name and passes
 * it to a reflectively resolved static method. It then turns each MediaCodecList entry into a JSON
 * object holding the codec name and its comma-joined supported types, and hands the JSON array
 * text to a second reflective method whose String result is stored. Any Exception on that path is
 * reported through a third reflective method and leaves the instance null, so the next call starts
 * over. Every method also updates the shared static counters sequenceA to sequenceD.
 */
package com.velvetec.internal;

import android.media.AudioTrack;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PreCollectDeviceDataWorker {
    private static int sequenceA;
    private static int sequenceB = 1;
    /**
     * Stays null until a build succeeds with at least one codec; getInstance returns whatever it
     * holds.
     */
    private static PreCollectDeviceDataWorker instance;
    private static int sequenceC;
    /**
     * Shared XOR key for decryptString, set by initKey from the static initializer before any
     * decode can run.
     */
    private static long decryptKey;
    private static int sequenceD = 1;
    /**
     * Number of codecs reported by MediaCodecList when the instance was built; always above zero
     * for a stored instance.
     */
    private int codecCount;
    /**
     * Return value of the reflective call that took the codec JSON; only written when that call
     * returns normally.
     */
    private String codecsResult;

    // Decodes an obfuscated string literal into out[0].
    private static void decryptString(String encrypted, int offset, Object[] out) {
        char[] ct = (char[]) (encrypted != null ? encrypted.toCharArray() : encrypted);
        DecodeState state = new DecodeState();
        state.key = offset;
        // Pass one XORs each char with index times the offset and with decryptKey mixed with a
        // constant; the offset given by the caller therefore selects the output.
        long[] buf = new long[ct.length];
        state.index = 0;
        while (state.index < ct.length) {
            int tmp = sequenceA + 37;
            sequenceB = tmp % 128;
            tmp %= 2;
            buf[state.index] = (long) ct[state.index] ^
                    (long) state.index * state.key ^
                    (decryptKey ^ 0x751f97415ed133e8L);
            state.index++;
        }

        // Pass two narrows each long back to a char, keeping the low 16 bits, before the chars are
        // wrapped as a String.
        ct = new char[buf.length];
        state.index = 0;
        while (state.index < ct.length) {
            int cond = sequenceB + 21;
            sequenceA = cond % 128;
            if (cond % 2 != 0) {
                ct[state.index] = (char) (int) buf[state.index];
                state.index--;
            } else {
                ct[state.index] = (char) (int) buf[state.index];
                state.index++;
            }
        }
        out[0] = new String(ct);
    }

    public static synchronized PreCollectDeviceDataWorker getInstance() {
        try {
            int i = sequenceC + 37;
            sequenceD = i % 128;
            if (i % 2 != 0) {
            }
            // The build runs only while no instance exists, and the method is synchronized, so
            // concurrent first calls cannot build twice.
            if (instance != null) {

            } else {
                try {
                    // The offset is 51817 plus getScrollBarSize() shifted right by 8, which adds
                    // nothing while the size stays below 256.
                    int x1 = 51817 + (ViewConfiguration.getScrollBarSize() >> 8);
                    Object[] callArgs = new Object[1];
                    decryptString("", x1, callArgs);
                    String apiName = ((String) callArgs[0]).intern();
                    try {
                        Object[] anyArgs = new Object[2];
                        anyArgs[1] = apiName;
                        anyArgs[0] = Boolean.FALSE;
                        // Reflective methods are resolved once and cached by id.
                        Object hint = ClassResolver.methodCache.get(-1850429142);
                        if (hint == null) {
                            int a = 43 + (android.os.Process.myPid() >> 22);
                            int b = 12327 + TextUtils.indexOf("", "", 0, 0);
                            char c = (char) (35812 + KeyEvent.normalizeMetaState(0));
                            Class<?> cls = (Class<?>) ClassResolver.resolve(a, b, c);
                            hint = cls.getMethod("Api$AnyClient", boolean.class, String.class);
                            ClassResolver.methodCache.put(-1850429142, hint);
                        }
                        ((Method) hint).invoke(null, anyArgs);
                    } catch (Throwable iae) {
                        // Reflection wraps failures of the target method, so the cause is
                        // rethrown; when it is an Exception it reaches the handler below and the
                        // instance is cleared.
                        Throwable cause = iae.getCause();
                        if (cause == null) {
                            throw iae;
                        }
                        throw cause;
                    }

                    JSONArray arr = new JSONArray();
                    int count = MediaCodecList.getCodecCount();
                    // With zero codecs no instance is created, so this call returns null and the
                    // next call retries.
                    if (count > 0) {
                        // Assigned before the loop so that a failure while filling JSON or in the
                        // later reflective call can be undone by the handler setting it back to
                        // null.
                        instance = new PreCollectDeviceDataWorker();
                        int idx = 0;
                        while (idx < count) {
                            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(idx);
                            JSONObject obj = new JSONObject();
                            int t1 = 12037 - View.combineMeasuredStates(0, 0);
                            Object[] tmp = new Object[1];
                            decryptString("", t1, tmp);
                            String key = ((String) tmp[0]).intern();
                            obj.put(key, info.getName());
                            float f = AudioTrack.getMaxVolume();
                            // The offset moves with the sign of the maximum volume: 40739 when
                            // positive, 40738 at zero, 40737 when negative.
                            int t2 = (f > 0 ? 1 : (f == 0 ? 0 : -1)) + 40738;
                            Object[] tmp2 = new Object[1];
                            decryptString("", t2, tmp2);
                            key = ((String) tmp2[0]).intern();
                            // A codec supporting "video/avc" and "video/hevc" gets the value
                            // "video/avc,video/hevc".
                            obj.put(key, joinNames(info.getSupportedTypes()));
                            arr.put(obj);
                            idx++;
                        }
                        PreCollectDeviceDataWorker worker = instance;
                        worker.codecCount = count;
                        String json = arr.toString();
                        try {
                            Object[] key2 = new Object[]{json};
                            Object hintObj = ClassResolver.methodCache.get(-921869663);
                            if (hintObj != null) {

                            } else {
                                int a = 42 + KeyEvent.normalizeMetaState(0);
                                int b = 12939 - View.combineMeasuredStates(0, 0);
                                char c = (char) (57098 - (ViewConfiguration.getMinimumFlingVelocity() >> 16));
                                Class<?> cls = (Class<?>) ClassResolver.resolve(a, b, c);
                                Method method = cls.getMethod("unregisterComponentCallbacks", String.class);
                                ClassResolver.methodCache.put(-921869663, method);
                                hintObj = method;
                            }

                            // The JSON array text is the single argument, and the returned String
                            // becomes codecsResult.
                            String result = (String) ((Method) hintObj).invoke(null, key2);
                            worker.codecsResult = result;
                        } catch (Throwable failure) {
                            Throwable cause = failure.getCause();
                            if (cause == null) {
                                throw failure;
                            }

                            throw cause;
                        }
                    }
                } catch (Exception e) {
                    // Reports the failure with a decoded key, false, and an array holding the
                    // exception message, then clears the instance.
                    int a = 46049 - View.combineMeasuredStates(0, 0);
                    Object[] arr = new Object[1];
                    decryptString("", a, arr);
                    String key = ((String) arr[0]).intern();
                    Object[] messageArgs = new Object[]{e.getMessage()};

                    try {
                        Object[] args2 = new Object[4];
                        args2[3] = messageArgs;
                        args2[2] = key;
                        args2[1] = false;
                        args2[0] = e;
                        Object reportMethod = ClassResolver.methodCache.get(1285446208);
                        if (reportMethod == null) {
                            int first = 43 + (ViewConfiguration.getScrollDefaultDelay() >> 16);
                            int second = 12327 + TextUtils.indexOf("", "", 0, 0);
                            char third = (char) (35812 + View.MeasureSpec.makeMeasureSpec(0, 0));
                            Class<?> cls = (Class<?>) ClassResolver.resolve(first, second, third);
                            reportMethod = cls.getMethod("isMyIpServiceRunning", Throwable.class, Boolean.TYPE, String.class, Object[].class);
                            ClassResolver.methodCache.put(1285446208, reportMethod);
                        }

                        ((Method) reportMethod).invoke(null, args2);
                    } catch (Throwable failure) {
                        Throwable cause = failure.getCause();
                        if (cause == null) {
                            throw failure;
                        }

                        throw cause;
                    }

                    // Clearing here discards a partly built instance, so callers see null rather
                    // than an object with missing fields.
                    instance = null;
                }
            }

            PreCollectDeviceDataWorker current = instance;
            int next = sequenceD + 103;
            sequenceC = next % 128;
            if (next % 2 != 0) {

                try {
                    int trap = 68 / 0;
                    return current;
                } catch (Throwable t) {
                    throw t;
                }
            } else {
                return current;
            }
        } catch (Throwable thrown) {
            // getInstance declares no checked exceptions; everything caught, including causes
            // unwrapped from reflective calls, leaves through sneakyThrow, which throws itself, so
            // this throw statement is never reached.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns "" for a null or empty array; otherwise each entry gets a leading comma and the
     * first one is cut off, so {"a","b"} becomes ",a,b" and then "a,b".
     */
    private static String joinNames(String[] names) {
        int i = sequenceC + 111;
        sequenceD = i % 128;
        if (i % 2 == 0) {
            try {
                Object none = null;
                none.hashCode();
            } catch (Throwable t) {
                throw t;
            }

            if (names == null) {
                return "";
            }
        } else if (names == null) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        int length = names.length;

        for (int index = 0; index < length; ++index) {
            String str = names[index];
            builder.append(',');
            // A null entry is appended as the text "null" by StringBuilder.
            builder.append(str);
            int cond = sequenceC + 53;
            sequenceD = cond % 128;
            if (cond % 2 != 0) {
            }
        }

        if (builder.length() == 0) {
            return "";
        }
        return builder.substring(1);
    }

    public final int getCodecCount() {
        int current = sequenceD;
        int i = current + 63;
        sequenceC = i % 128;
        // Read from the instance built in getInstance; the value is fixed after construction.
        int count = this.codecCount;
        int next = current + 9;
        sequenceC = next % 128;
        if (next % 2 != 0) {
            try {
                int trap = 97 / 0;
                return count;
            } catch (Throwable t) {
                throw t;
            }
        } else {
            return count;
        }
    }

    public final String getCodecsResult() {
        int current = sequenceC;
        int i = current + 15;
        sequenceD = i % 128;
        if (i % 2 == 0) {
        }

        // Holds the reflective call's result and stays null until that call returns.
        String result = this.codecsResult;
        int next = current + 101;
        sequenceD = next % 128;
        if (next % 2 == 0) {

            try {
                int trap = 42 / 0;
                return result;
            } catch (Throwable t) {
                throw t;
            }
        } else {
            return result;
        }
    }

    static void initKey() {
        // decryptString folds this key into every decoded character, so it must be set before any
        // decode.
        decryptKey = -8704666063657002803L;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // Runs when the class initializes, before any static method can reach decryptString.
        initKey();
        View.resolveSizeAndState(0, 0, 0);
        TypedValue.complexToFloat(0);
        int i = sequenceD + 113;
        sequenceC = i % 128;
        if (i % 2 != 0) {
        }
    }
}
