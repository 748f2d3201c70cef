/*
 * Schedules and runs a one-shot worker that passes a message string to two static methods found by
 * reflection. buildRequest keeps the caller's Handler in a static field and stores the message in
 * the work input under a key rebuilt by decryptString. doWork reads the message back and wraps it
 * between a decoded prefix and suffix for a method taking one String. When a Handler is stored,
 * doWork then passes the application context, the Handler and the bare message to a three-argument
 * method. Both methods are cached in ReflectionCache.methodCache under the same ids the interval
 * worker uses, so whichever worker resolves one first fills the entry for both.
 */
package com.velvetec.provider.predict.worker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.velvetec.internal.CipherState;
import com.velvetec.internal.ReflectionCache;
import com.velvetec.workmanager.OneTimeWorkRequest;
import com.velvetec.workmanager.Worker;
import com.velvetec.workmanager.datatypes.Data;
import com.velvetec.workmanager.datatypes.WorkerParameters;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

public class WarmUpLocationProvidersWorker extends Worker {
    private static int decryptCounter;
    private static int decryptCounterMirror = 1;
    /**
     * Assigned by initKeys. decryptString XORs each of these three fields with the same 64-bit
     * constant and folds all three into every output char.
     */
    private static int keyInt;
    private static int callCounter;
    private static long keyLong;
    private static char keyChar;
    /**
     * Shared by all instances and overwritten by each buildRequest call. doWork skips the
     * three-argument call while it is null.
     */
    private static Handler callbackHandler;
    private static int callCounterMirror;

    static {
        callCounterMirror = 1;
        // Runs before any static method can execute, so the three key fields hold their values
        // before the first decryptString call.
        initKeys();
        View.MeasureSpec.getSize(0);
        AudioTrack.getMinVolume();
        int tick = callCounter + 111;
        callCounterMirror = tick % 128;
        if ((tick % 2 != 0 ? 1 : 0) == 0) {
            try {
                ((Object) null).hashCode();
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Unlike the interval worker's builder, this one stores a String payload, and the request's
     * tag is the empty string.
     */
    public static OneTimeWorkRequest buildRequest(Handler handler, long delay, String message) {
        WarmUpLocationProvidersWorker.callbackHandler = handler;
        Data.Builder builder = new Data.Builder();
        char keyMask = (char) (45155 - (KeyEvent.getMaxKeyCode() >> 16));
        int stateOffset = ViewConfiguration.getEdgeSlop() >> 16;
        Object[] decodedKey = new Object[1];
        decryptString("", "", keyMask, stateOffset, "", decodedKey);
        // The message is stored under the decoded key. doWork rebuilds the same key with its own
        // mask and offset to read the message back.
        Data.Builder putString = builder.putString(((String) decodedKey[0]).intern(), message);
        OneTimeWorkRequest request = (OneTimeWorkRequest) ((OneTimeWorkRequest.Builder) ((OneTimeWorkRequest.Builder) new OneTimeWorkRequest.Builder(WarmUpLocationProvidersWorker.class)
                .setInitialDelay(delay, TimeUnit.MILLISECONDS).setInputData(putString.build()))
                .addTag("")).build();
        int tick = callCounterMirror + 73;
        callCounter = tick % 128;
        if ((tick % 2 != 0 ? 84 : 48) != 48) {
            try {
                int quotient = 79 / 0;
                return request;
            } catch (Throwable e) {
                throw e;
            }
        }
        return request;
    }

    public WarmUpLocationProvidersWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Worker.Result doWork() {
        try {
            Data inputData = getInputData();
            char keyMask = (char) ((ViewConfiguration.getTapTimeout() >> 16) + 45155);
            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
            int stateOffset = (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) - 1;
            Object[] decodedKey = new Object[1];
            decryptString("", "", keyMask, stateOffset, "", decodedKey);
            // message is used twice: wrapped for the first call and passed bare to the second.
            String message = inputData.getString(((String) decodedKey[0]).intern());
            StringBuilder builder = new StringBuilder();
            char prefixMask = (char) View.MeasureSpec.makeMeasureSpec(0, 0);
            int prefixOffset = Drawable.resolveOpacity(0, 0);
            Object[] decodedPrefix = new Object[1];
            decryptString("", "", prefixMask, prefixOffset, "", decodedPrefix);
            StringBuilder append = builder.append(((String) decodedPrefix[0]).intern()).append(message);
            char suffixMask = (char) TextUtils.indexOf("", "", 0, 0);
            int suffixOffset = Color.alpha(0);
            Object[] decodedSuffix = new Object[1];
            decryptString("", "", suffixMask, suffixOffset, "", decodedSuffix);
            // Built as prefix + message + suffix, with each outer part decoded separately using
            // its own mask and offset.
            String logMessage = append.append(((String) decodedSuffix[0]).intern()).toString();
            try {
                Object[] args = {logMessage};
                // Same id as in the interval worker, so a Method cached by either worker is reused
                // by the other.
                Object method = ReflectionCache.methodCache.get(-614326258);
                if (method == null) {
                    method = ((Class) ReflectionCache.loadClass(43 - Drawable.resolveOpacity(0, 0), Color.blue(0) + 12327,
                            (char) ((ViewConfiguration.getPressedStateDuration() >> 16) + 35812)))
                            .getMethod("", String.class);
                    ReflectionCache.methodCache.put(-614326258, method);
                }
                ((Method) method).invoke(null, args);
            } catch (Throwable e) {
                // As in the interval worker, the target's exception is unwrapped from
                // InvocationTargetException before being rethrown.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            // The test is nonzero, and so runs the block, only when a Handler was stored by
            // buildRequest.
            if ((WarmUpLocationProvidersWorker.callbackHandler != null ? 1 : 0) != 0) {
                int tick = callCounterMirror + 123;
                callCounter = tick % 128;
                int parity = tick % 2;
                Context applicationContext = getApplicationContext();
                Handler handler = WarmUpLocationProvidersWorker.callbackHandler;
                try {
                    Object[] args = new Object[3];
                    args[2] = message;
                    args[1] = handler;
                    args[0] = applicationContext;
                    // Shares id 1528500339 with the interval worker's three-argument call, so both
                    // resolve the same cache entry.
                    Object method = ReflectionCache.methodCache.get(1528500339);
                    if (method == null) {
                        int classIndex = 49 - View.getDefaultSize(0, 0);
                        int classKey = TextUtils.getTrimmedLength("") + 12455;
                        float maxVolume = AudioTrack.getMaxVolume();
                        method = ((Class) ReflectionCache.loadClass(classIndex, classKey,
                                (char) ((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 38898)))
                                .getMethod("", Context.class, Handler.class, String.class);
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
                int endTick = callCounter + 81;
                callCounterMirror = endTick % 128;
                int endParity = endTick % 2;
            }
            // No retry here: the work completes after a single pass, unlike the interval worker.
            return Worker.Result.success();
        } catch (Throwable undeclared) {
            // sneakyThrow carries checked throwables from the reflective calls out of doWork
            // without wrapping them.
            throw sneakyThrow(undeclared);
        }
    }

    // Decodes an obfuscated string into out[0].
    private static void decryptString(String stateText, String encoded, char keyMask, int stateOffset, String keyText, Object[] out) {
        // keyText supplies the four key slots and stateText the four state slots, while encoded is
        // the text to turn back. keyMask and stateOffset each adjust one slot before the stream
        // starts.
        int tick = decryptCounterMirror + 89;
        decryptCounter = tick % 128;
        int parity = tick % 2;
        Object keyChars;
        if (keyText != null) {
            keyChars = keyText.toCharArray();
            int keyTick = decryptCounter + 75;
            decryptCounterMirror = keyTick % 128;
            int keyParity = keyTick % 2;
        } else {
            keyChars = keyText;
        }
        char[] key = (char[]) keyChars;
        char[] encodedChars = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
        Object stateChars;
        if ((stateText != null ? 0 : 1) != 1) {
            int stateTick = decryptCounterMirror + 31;
            decryptCounter = stateTick % 128;
            int stateParity = stateTick % 2;
            stateChars = stateText.toCharArray();
        } else {
            stateChars = stateText;
        }
        char[] state = (char[]) stateChars;
        CipherState cipherState = new CipherState();
        int keyLength = key.length;
        // Working copies keep the generator's writes off the arrays built from the caller's
        // strings. Indices up to 3 are read, so keyText and stateText each need at least four
        // chars.
        char[] keyCopy = new char[keyLength];
        int stateLength = state.length;
        char[] stateCopy = new char[stateLength];
        System.arraycopy(key, 0, keyCopy, 0, keyLength);
        System.arraycopy(state, 0, stateCopy, 0, stateLength);
        // keyMask flips bits of key slot 0 and stateOffset is added to state slot 2, so the stream
        // depends on these two values as well as on the texts.
        keyCopy[0] ^= keyMask;
        stateCopy[2] += (char) stateOffset;
        int length = encodedChars.length;
        char[] decodedChars = new char[length];
        cipherState.position = 0;
        while ((cipherState.position < length ? 1 : 0) != 0) {
            // Position p reads state slot (p + 2) % 4 and rewrites slot (p + 3) % 4. For example,
            // p = 0 reads state 2 and writes slot 3, and p = 1 reads state 3 and writes slot 0.
            int next = (cipherState.position + 2) % 4;
            int target = (cipherState.position + 3) % 4;
            // The products fit in an int: 65535 * 32718 + 65535 = 2,144,239,665, which is below
            // Integer.MAX_VALUE. For example, key chars of 3 and a state char of 10 give 98,164,
            // so the new key char is 98,164 % 65535 = 32,629 and the new state char is 98,164 /
            // 65535 = 1.
            cipherState.value = (char) ((keyCopy[cipherState.position % 4] * 32718 + stateCopy[next]) % 65535);
            stateCopy[target] = (char) ((keyCopy[target] * 32718 + stateCopy[next]) / 65535);
            keyCopy[target] = cipherState.value;
            int position = cipherState.position;
            char encodedChar = encodedChars[cipherState.position];
            // The fresh key char is XORed with the encoded char and the three unmasked key fields,
            // then truncated to char. Because of that truncation, only the low 16 bits of the long
            // and int terms affect the result.
            decodedChars[position] = (char) (int) (keyCopy[target] ^ encodedChar ^ (keyLong ^ 0xfed96d43ed42628eL)
                    ^ (int) (keyInt ^ 0xfed96d43ed42628eL) ^ (char) (int) (keyChar ^ 0xfed96d43ed42628eL));
            cipherState.position++;
            int loopTick = decryptCounterMirror + 67;
            decryptCounter = loopTick % 128;
            int loopParity = loopTick % 2;
        }
        // The result has exactly as many chars as encoded.
        out[0] = new String(decodedChars);
    }

    /**
     * Fixed values that decryptString never uses raw; it XORs each one with the same constant
     * first.
     */
    static void initKeys() {
        keyLong = 2216415909059798459L;
        keyInt = -314416498;
        keyChar = '\u628e';
    }

    /**
     * The unchecked cast is erased, so the original Throwable propagates unchanged. The return
     * type exists only so that callers can write throw sneakyThrow(e).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
