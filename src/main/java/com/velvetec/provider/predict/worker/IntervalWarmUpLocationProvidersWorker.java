/*
 * Schedules and runs a worker that repeats a step at a fixed interval. buildRequest keeps the
 * caller's Handler in a static field and packs the interval into the work input under a key that
 * decryptString rebuilds from keyData. doWork reads that interval back. For intervals of at least
 * ten seconds, doWork passes a decoded message to a static method found by reflection, and hands
 * the application context, the stored Handler and a decoded name to a second such method when a
 * Handler is set. It then sleeps for the interval and returns retry. Reflected methods are kept in
 * ReflectionCache.methodCache under integer ids, so later runs can skip the lookup when an entry
 * is present.
 */
package com.velvetec.provider.predict.worker;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.velvetec.internal.ReflectionCache;
import com.velvetec.workmanager.OneTimeWorkRequest;
import com.velvetec.workmanager.Worker;
import com.velvetec.workmanager.datatypes.Data;
import com.velvetec.workmanager.datatypes.WorkerParameters;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

public class IntervalWarmUpLocationProvidersWorker extends Worker {
    private static int decryptCounter;
    private static int decryptCounterMirror = 1;
    /**
     * Set by buildRequest and read by doWork. Because it is static, every instance shares it, and
     * each buildRequest call replaces the Handler stored by the previous call.
     */
    private static Handler callbackHandler;
    private static int callCounter = 1;
    /**
     * Assigned by initKeys from the static initializer. decryptString reads it both to unmask its
     * key and to seed its round keys.
     */
    private static int[] keyData;
    private static int callCounterMirror;

    static {
        // The static initializer runs before any static method of the class can execute, so
        // keyData is assigned before the first decryptString call.
        initKeys();
        ViewConfiguration.getFadingEdgeLength();
        int tick = callCounter + 81;
        callCounterMirror = tick % 128;
        int parity = tick % 2;
    }

    /**
     * The Handler is not part of the work input. doWork sees it only through the shared static
     * field, never through the Data built here.
     */
    public static OneTimeWorkRequest buildRequest(Handler handler, long delay, long intervalMs) {
        callbackHandler = handler;
        Data.Builder builder = new Data.Builder();
        int[] encodedKey = {};
        int keyLength = KeyEvent.getDeadChar(0, 0) + 19;
        Object[] decodedKey = new Object[1];
        decryptString(encodedKey, keyLength, decodedKey);
        // The interval is stored as a long under the decoded key. doWork decodes the same key and
        // reads it back with a default of 0.
        Data.Builder putLong = builder.putLong(((String) decodedKey[0]).intern(), intervalMs);
        // The initial delay is taken in milliseconds, and the tag is the class name, so every
        // request built here carries the same tag.
        OneTimeWorkRequest request = (OneTimeWorkRequest) ((OneTimeWorkRequest.Builder) ((OneTimeWorkRequest.Builder) new OneTimeWorkRequest.Builder(IntervalWarmUpLocationProvidersWorker.class)
                .setInitialDelay(delay, TimeUnit.MILLISECONDS).setInputData(putLong.build()))
                .addTag("IntervalWarmUpLocationProvidersWorker")).build();
        int tick = callCounterMirror + 79;
        callCounter = tick % 128;
        if ((tick % 2 != 0 ? 1 : 0) != 0) {
            return request;
        }
        try {
            int nullLength = ((Object[]) null).length;
            return request;
        } catch (Throwable e) {
            throw e;
        }
    }

    public IntervalWarmUpLocationProvidersWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Worker.Result doWork() {
        try {
            int tick = callCounter + 67;
            callCounterMirror = tick % 128;
            int parity = tick % 2;
            Data inputData = getInputData();
            int[] encodedKey = {};
            int keyLength = 19 - (ViewConfiguration.getScrollBarSize() >> 8);
            Object[] decodedKey = new Object[1];
            decryptString(encodedKey, keyLength, decodedKey);
            int zero = 0;
            // A missing entry yields 0, which falls under the threshold below and ends the run
            // with success.
            long intervalMs = inputData.getLong(((String) decodedKey[0]).intern(), 0L);
            // Intervals under ten seconds do nothing. For example, 5000 returns success at once,
            // while 60000 goes on to the calls below, sleeps 60 s and returns retry.
            if (intervalMs < 10000L) {
                int shortTick = callCounter + 41;
                callCounterMirror = shortTick % 128;
                int odd = shortTick % 2 != 0 ? 1 : zero;
                Worker.Result result = Worker.Result.success();
                if (odd != 1) {
                    return result;
                }
                try {
                    int nullLength = ((Object[]) null).length;
                    return result;
                } catch (Throwable e) {
                    throw e;
                }
            }
            int[] encodedMessage = {};
            int messageLength = 67 - TextUtils.getOffsetAfter("", 0);
            Object[] decodedMessage = new Object[1];
            decryptString(encodedMessage, messageLength, decodedMessage);
            String message = ((String) decodedMessage[0]).intern();
            try {
                Object[] args = {message};
                // The id keys a shared cache. On a miss the class is loaded, its static method
                // taking one String is found, and the Method is stored so later runs skip the
                // lookup.
                Object method = ReflectionCache.methodCache.get(-614326258);
                if (method == null) {
                    method = ((Class) ReflectionCache.loadClass(43 - (ViewConfiguration.getWindowTouchSlop() >> 8),
                            (ViewConfiguration.getTapTimeout() >> 16) + 12327,
                            (char) (View.getDefaultSize(0, 0) + 35812))).getMethod("Api$AnyClient", String.class);
                    ReflectionCache.methodCache.put(-614326258, method);
                }
                ((Method) method).invoke(null, args);
            } catch (Throwable e) {
                // Method.invoke wraps an exception thrown by the target in an
                // InvocationTargetException. Rethrowing its cause lets the callee's own exception
                // propagate, while lookup errors, which have no cause, are rethrown unchanged.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            // The test yields 0, and so runs the block, only when a Handler is stored. The second
            // call is skipped when the field is still null.
            if ((callbackHandler != null ? 0 : 64) != 64) {
                int handlerTick = callCounter + 45;
                callCounterMirror = handlerTick % 128;
                int handlerParity = handlerTick % 2;
                Context applicationContext = getApplicationContext();
                Handler handler = callbackHandler;
                int[] encodedName = {};
                int nameLength = Color.rgb(0, 0, 0) + 16777222;
                Object[] decodedName = new Object[1];
                decryptString(encodedName, nameLength, decodedName);
                String name = ((String) decodedName[0]).intern();
                try {
                    Object[] args = new Object[3];
                    args[2] = name;
                    args[1] = handler;
                    args[0] = applicationContext;
                    // Cached under its own id. The method receives the application context, the
                    // stored Handler and the decoded name, in that order.
                    Object method = ReflectionCache.methodCache.get(1528500339);
                    if (method == null) {
                        method = ((Class) ReflectionCache.loadClass(KeyEvent.keyCodeFromString("") + 49,
                                (ViewConfiguration.getScrollDefaultDelay() >> 16) + 12455,
                                (char) (TextUtils.getTrimmedLength("") + 38899)))
                                .getMethod("Api$AnyClient", Context.class, Handler.class, String.class);
                        ReflectionCache.methodCache.put(1528500339, method);
                    }
                    ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
            try {
                // Blocks the worker thread for the full interval before asking for another run.
                // The spacing between runs comes from this sleep, not from a scheduling delay.
                Thread.sleep(intervalMs);
                // Retry, rather than success, asks for the work to be run again, so each cycle is
                // the calls above followed by one sleep.
                return Worker.Result.retry();
            } catch (Exception e) {
                // Reached when the sleep throws, as Thread.sleep does with InterruptedException.
                // The exception, a decoded format string and its message are handed to a third
                // reflectively found method.
                int[] encodedFormat = {};
                long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                int formatLength = (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 53;
                Object[] decodedFormat = new Object[1];
                decryptString(encodedFormat, formatLength, decodedFormat);
                String format = ((String) decodedFormat[0]).intern();
                Object[] formatArgs = {e.getMessage()};
                try {
                    Object[] args = new Object[3];
                    args[2] = formatArgs;
                    args[1] = format;
                    args[0] = e;
                    // Cached under its own id. The method takes the Throwable, the format and an
                    // Object[] holding e.getMessage().
                    Object method = ReflectionCache.methodCache.get(178080209);
                    if (method == null) {
                        int classIndex = 43 - (android.os.Process.myTid() >> 22);
                        float complexToFloat = TypedValue.complexToFloat(0);
                        long uptimeMillis = SystemClock.uptimeMillis();
                        method = ((Class) ReflectionCache.loadClass(classIndex,
                                (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 12327,
                                (char) (35813 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1))))
                                .getMethod("ResultCallback", Throwable.class, String.class, Object[].class);
                        ReflectionCache.methodCache.put(178080209, method);
                    }
                    ((Method) method).invoke(null, args);
                } catch (Throwable reflectionError) {
                    Throwable cause = reflectionError.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw reflectionError;
                }
                // After the stack trace is printed, success is returned, so an interrupted sleep
                // ends the cycle instead of requesting another run.
                e.printStackTrace();
                return Worker.Result.success();
            }
        } catch (Throwable undeclared) {
            // sneakyThrow lets checked Throwables from the reflective calls leave doWork, which
            // declares none, without wrapping them.
            throw sneakyThrow(undeclared);
        }
    }

    // Decodes an obfuscated string of the given length into out[0].
    private static void decryptString(int[] encoded, int length, Object[] out) {
        // Each pair of ints in encoded forms one 64-bit block that becomes four chars, so chars
        // holds twice as many chars as encoded has ints.
        com.velvetec.internal.Data data = new com.velvetec.internal.Data();
        char[] block = new char[4];
        char[] chars = new char[encoded.length * 2];
        int[] key = IntervalWarmUpLocationProvidersWorker.keyData;
        // When keyData is present, each entry is unmasked with a 64-bit constant truncated to int.
        // The decoded copy replaces only the local reference and leaves keyData itself untouched.
        if (key != null) {
            int sourceLength = key.length;
            int[] decodedKey = new int[sourceLength];
            int index = 0;
            while (index < sourceLength) {
                int tick = decryptCounter + 39;
                int mirror = tick % 128;
                decryptCounterMirror = mirror;
                if (tick % 2 == 0) {
                    decodedKey[index] = (int) (key[index] + 5600080141143614086L);
                    index += 0;
                } else {
                    decodedKey[index] = (int) (key[index] ^ 0x4db77b37c695a286L);
                    index++;
                }
                mirror += 105;
                decryptCounter = mirror % 128;
                int parity = mirror % 2;
            }
            key = decodedKey;
        }
        // Here key supplies only the length, so roundKeys gets as many entries as keyData has.
        int keyLength = key.length;
        int[] roundKeys = new int[keyLength];
        int[] sourceKey = IntervalWarmUpLocationProvidersWorker.keyData;
        // The same unmasking is repeated on a fresh copy, and that copy, not keyData, is what
        // fills roundKeys.
        if (sourceKey != null) {
            int tick = decryptCounter + 81;
            decryptCounterMirror = tick % 128;
            int parity = tick % 2;
            int sourceLength = sourceKey.length;
            int[] decodedKey = new int[sourceLength];
            int index = 0;
            while ((index < sourceLength ? 41 : 79) == 41) {
                int step = decryptCounter + 7;
                decryptCounterMirror = step % 128;
                if (step % 2 == 0) {
                    decodedKey[index] = (int) (sourceKey[index] % 5600080141143614086L);
                    index <<= 0;
                    continue;
                }
                decodedKey[index] = (int) (sourceKey[index] ^ 0x4db77b37c695a286L);
                index++;
            }
            sourceKey = decodedKey;
        }
        // roundKeys is indexed up to 17 below, so keyData needs at least 18 entries.
        System.arraycopy(sourceKey, 0, roundKeys, 0, keyLength);
        data.position = 0;
        // encoded needs an even length, since each step reads both position and position + 1.
        while (data.position < encoded.length) {
            // Each int is split into its high and low 16-bit halves, which are then rejoined. For
            // example, 0x00010002 gives block chars 0x0001 and 0x0002, so left becomes 0x00010002
            // again.
            block[0] = (char) (encoded[data.position] >> 16);
            block[1] = (char) encoded[data.position];
            block[2] = (char) (encoded[data.position + 1] >> 16);
            block[3] = (char) encoded[data.position + 1];
            data.left = (block[0] << 16) + block[1];
            data.right = (block[2] << 16) + block[3];
            // permuteKeys is called on the shared roundKeys array before and after every block.
            // Blocks are therefore processed in order from position 0, and the keys one block sees
            // follow from the blocks before it.
            com.velvetec.internal.Data.permuteKeys(roundKeys);
            // Sixteen Feistel rounds. In each, left is XORed with round key i, roundFunction of
            // left is folded into right, and the two halves swap.
            for (int round = 0; (round < 16 ? 0 : 1) == 0; round++) {
                int tick = decryptCounter + 109;
                decryptCounterMirror = tick % 128;
                int parity = tick % 2;
                data.left ^= roundKeys[round];
                data.right = com.velvetec.internal.Data.roundFunction(data.left) ^ data.right;
                int swap = data.left;
                data.left = data.right;
                data.right = swap;
            }
            // Undoes the last round's swap, then XORs in round keys 16 and 17 to finish the block.
            int swap = data.left;
            data.left = data.right;
            data.right = swap;
            data.right ^= roundKeys[16];
            data.left ^= roundKeys[17];
            int left = data.left;
            int right = data.right;
            block[0] = (char) (data.left >>> 16);
            block[1] = (char) data.left;
            block[2] = (char) (data.right >>> 16);
            block[3] = (char) data.right;
            com.velvetec.internal.Data.permuteKeys(roundKeys);
            // The block starting at int 2n fills chars 4n to 4n + 3. For example, position 2
            // writes chars 4 to 7.
            chars[data.position * 2] = block[0];
            chars[data.position * 2 + 1] = block[1];
            chars[data.position * 2 + 2] = block[2];
            chars[data.position * 2 + 3] = block[3];
            data.position += 2;
            int tick = decryptCounterMirror + 55;
            decryptCounter = tick % 128;
            int parity = tick % 2;
        }
        // Only the first length chars are kept, which drops any padding from the last block. For
        // example, ten ints give twenty chars, and a length of 19 keeps nineteen of them.
        out[0] = new String(chars, 0, length);
    }

    /**
     * Called from the static initializer, so this assignment happens before any decoding.
     */
    static void initKeys() {
        keyData = new int[]{};
    }

    /**
     * The cast to T is unchecked and erased, so the Throwable is thrown as it is. The
     * RuntimeException return type only lets callers write throw sneakyThrow(e), so the compiler
     * sees that path end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
