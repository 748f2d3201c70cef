/*
 * The worker passes one input string to a client object through a reflectively loaded method, then
 * waits for that client to answer through the ResultCallback methods. createRequest builds a
 * one-time work request, tagged with the class name, that carries the string in its input Data
 * under a key produced by decrypt. The constructor registers the worker with the CallbackManager
 * singleton, and setClient must be called before doWork runs, because a null client makes doWork
 * return failure. doWork reads the string back under the same decoded key and invokes the method
 * with the string and this worker. It then blocks on a one-count latch, which onResult releases
 * through signalDone and countDown, and reports success. The static counters seedA, seedB,
 * decodeCounterA and decodeCounterB are shared by every instance and thread and are rewritten
 * modulo 128 as a side effect of many calls.
 */
package com.velvetec.boundary.worker;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.velvetec.internal.CallbackManager;
import com.velvetec.internal.ReflectionCache;
import com.velvetec.internal.ResultCallback;
import com.velvetec.workmanager.OneTimeWorkRequest;
import com.velvetec.workmanager.Worker;
import com.velvetec.workmanager.datatypes.Data;
import com.velvetec.workmanager.datatypes.WorkerParameters;

import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class BoundaryDownloadWorker extends Worker implements ResultCallback {

    /**
     * Set by setClient. doWork fails at once while it is null, and otherwise uses it as the
     * receiver of the reflective call that hands over the input string.
     */
    private Object client;
    /**
     * Created with a count of one, so a single countDown releases awaitDone. A CountDownLatch that
     * has reached zero stays there, so any later wait on the same instance returns at once.
     */
    private final CountDownLatch latch;
    private static int seedA = 1;
    private static int seedB = 0;
    private static int decodeCounterA = 0;
    private static int decodeCounterB = 1;

    /**
     * Filled by initDecryptKeys in the static initializer and read by every decrypt call; decrypt
     * copies from it into its own array rather than changing it.
     */
    private static int[] decryptKeys;

    static {
        // Runs first in the static block because createRequest, registerCallback and doWork all
        // call decrypt, which dereferences decryptKeys.
        initDecryptKeys();
        TextUtils.indexOf("", "", 0);
        Color.green(0);
        int valA = seedA + 65;
        seedB = valA % 128;
        int valB = valA % 2;
    }

    /**
     * Casts both arguments to Boolean, which throws ClassCastException for a non-null value of any
     * other type. It then releases the latch through signalDone, so the awaitDone call in doWork
     * can return.
     */
    @Override
    public void onResult(final Object first, final Object second) {
        int valA = seedA + 43;
        seedB = valA % 128;
        int flag = valA % 2 != 0 ? 1 : 0;
        final Boolean firstValue = (Boolean) first;
        final Boolean secondValue = (Boolean) second;
        signalDone();
        if (flag != 0) {
            int i = 67 / 0;
        }
    }

    /**
     * Stores s in the input Data under a key decoded from six ints. TypedValue.complexToFloat(0)
     * is 0.0, so length is 11 - 0 = 11, and 11 of the 12 decoded chars are kept. doWork decodes
     * the same array to the same length, so it reads the value back under a matching key.
     */
    public static OneTimeWorkRequest createRequest(final String s) {
        Data.Builder builder = new Data.Builder();
        int[] encryptedKey = {1369154540, -681072849, -319828575, -2144721382, 1643247918, -1596526908};
        float complexToFloat = TypedValue.complexToFloat(0);
        int length = 11 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
        Object[] out = new Object[1];
        decrypt(encryptedKey, length, out);
        Data data = builder.putString(((String) out[0]).intern(), s).build();
        // The tag lets WorkManager queries and cancellations find this request by the class name.
        final OneTimeWorkRequest build = (OneTimeWorkRequest) ((OneTimeWorkRequest.Builder) ((OneTimeWorkRequest.Builder) new OneTimeWorkRequest.Builder(BoundaryDownloadWorker.class).addTag("BoundaryDownloadWorker")).setInputData(data)).build();
        int valB = seedB + 107;
        seedA = valB % 128;
        int i = valB % 2;
        return build;
    }

    /**
     * Registers this instance as a callback before the latch is assigned; countDown returns early
     * when the latch is null.
     */
    public BoundaryDownloadWorker(final Context context, final WorkerParameters workerParameters) {
        super(context, workerParameters);
        this.registerCallback(context);
        this.latch = new CountDownLatch(1);
    }

    /**
     * Adds this worker to the CallbackManager singleton for the context. If that throws an
     * Exception, a message is decoded and passed, along with the exception and its message text,
     * to a static method loaded through ReflectionCache.
     */
    private void registerCallback(final Context context) {
        try {
            int valB = seedB + 101;
            seedA = valB % 128;
            int branch = valB % 2 == 0 ? 55 : 61;
            Throwable error;
            try {
                if (branch == 61) {
                    CallbackManager.getInstance(context).addCallback(this);
                    return;
                }
                CallbackManager.getInstance(context).addCallback(this);
                int length = ((Object[]) null).length;
                return;
            } catch (Exception ex) {
                error = ex;
            }
            int[] encryptedMessage = {-508776738, -246745684, 966629854, 1425416869, -1400089609, -1837577703, 444782644, 565151771,
                    1282060643, 1248134521, -28978007, 1361147539, 1963244302, -174229162, 1591221399, -878159396,
                    -1865478588, 762137947, 860142985, 1100153239, 829093109, 1309625437, 485023304, 936693052};
            int length = TextUtils.getCapsMode("", 0, 0) + 47;
            Object[] out = new Object[1];
            decrypt(encryptedMessage, length, out);
            String message = ((String) out[0]).intern();
            // The exception message is wrapped in an array, which matches the Object[] parameter
            // of the looked-up method.
            Object[] formatArgs = {error.getMessage()};
            try {
                Object[] args = new Object[3];
                args[2] = formatArgs;
                args[1] = message;
                args[0] = error;
                // The Method is cached under an integer key, so the class load and getMethod
                // lookup happen once and later calls reuse the cached object.
                Object method = ReflectionCache.methodCache.get(178080209);
                if (method == null) {
                    method = ((Class) ReflectionCache.loadClass(43 - (ViewConfiguration.getLongPressTimeout() >> 16),
                            12327 - View.MeasureSpec.getMode(0), (char) (35812 - View.resolveSize(0, 0))))
                            .getMethod("ResultCallback", Throwable.class, String.class, Object[].class);
                    ReflectionCache.methodCache.put(178080209, method);
                }
                ((Method) method).invoke(null, args);
                return;
            } catch (Throwable t) {
                // Method.invoke wraps any exception from the target in InvocationTargetException.
                // Rethrowing its cause lets the exception thrown by the reporting method propagate
                // instead of the wrapper.
                Throwable cause = t.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw t;
            }
        } catch (Throwable undeclared) {
            // The outer catch sends every throwable, checked or not, through rethrow, so it leaves
            // a method that has no throws clause.
            throw rethrow(undeclared);
        }
    }

    /**
     * Fails when no client is set. Otherwise it checks the input string, hands it to the client,
     * waits for the callback, and returns success. If the string is missing or empty, it reports a
     * decoded message and fails. If the path throws an Exception, it reports that exception and
     * fails.
     */
    @Override
    public Worker.Result doWork() {
        try {
            int valA = seedA + 25;
            seedB = valA % 128;
            Exception error;
            try {
                if ((valA % 2) == 0) {
                    if (this.client == null) {
                        return Result.failure();
                    }
                } else {
                    final Object currentClient = this.client;
                    int length = ((Object[]) null).length;
                    if (currentClient == null) {
                        return Result.failure();
                    }
                }

                // TextUtils.isEmpty treats null and "" alike, so a missing key and an empty value
                // both leave hasValue false and lead to the failure path below.
                final Data inputData = this.getInputData();
                boolean hasValue = false;
                if (inputData != null) {
                    int valB = seedA + 81;
                    seedB = valB % 128;
                    int[] encryptedKey = {1369154540, -681072849, -319828575, -2144721382, 1643247918, -1596526908};
                    float minVolume = AudioTrack.getMinVolume();
                    Object[] out = new Object[1];
                    if (valB % 2 == 0) {
                        // AudioTrack.getMinVolume returns 0.0, so the length works out to 11 - 0 =
                        // 11. That is the same key length createRequest writes with.
                        decrypt(encryptedKey, 11 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1), out);
                        hasValue = !TextUtils.isEmpty(inputData.getString(((String) out[0]).intern()));
                    } else {
                        decrypt(encryptedKey, 68 % (minVolume > 2.0F ? 1 : minVolume == 2.0F ? 0 : -1), out);
                        hasValue = (TextUtils.isEmpty(inputData.getString(((String) out[0]).intern())) ? 84 : 8) == 8;
                    }
                }

                if (hasValue) {
                    int[] encryptedKey = {1369154540, -681072849, -319828575, -2144721382, 1643247918, -1596526908};
                    Object[] out = new Object[1];
                    decrypt(encryptedKey, KeyEvent.getDeadChar(0, 0) + 11, out);
                    final String value = inputData.getString(((String) out[0]).intern());
                    final Object currentClient = this.client;
                    // The client receives the input string and this worker as its ResultCallback.
                    // It is expected to answer through onResult, which is what releases awaitDone
                    // below.
                    try {
                        Object[] args = new Object[2];
                        args[1] = this;
                        args[0] = value;
                        Object method = ReflectionCache.methodCache.get(-2143742221);
                        if (method == null) {
                            method = ((Class) ReflectionCache.loadClass(Color.blue(0) + 49,
                                    android.os.Process.getGidForName("") + 1,
                                    (char) (ViewConfiguration.getLongPressTimeout() >> 16)))
                                    .getMethod("ResultCallback", String.class, ResultCallback.class);
                            ReflectionCache.methodCache.put(-2143742221, method);
                        }
                        ((Method) method).invoke(currentClient, args);
                    } catch (Throwable t) {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw t;
                    }
                    // The boolean returned by await is not checked, so success is returned whether
                    // the latch was counted down or the 60-second limit ran out. An
                    // InterruptedException here falls to the catch below and ends in failure.
                    this.awaitDone();
                    return Result.success();
                }

                // Input data or its value is missing
                int[] encryptedMessage = {-808333004, 214327214, -1941429367, 1347770424, -607906968, -965858729, -1990522657,
                        1362125882, 1529056826, -860113614, -1546870846, 1306457180, -1241347001, 607766277,
                        902538794, -720962408, -654536639, -719676286, 725830488, 1000116534, 278389889, -803644203,
                        -1002278157, -1765419150, -957171638, 313418692, 1329408732, 1269159080, 1416494165,
                        -1296484091, 1347372082, -284410370, 1016840707, -502387180, -869112720, -1140872667,
                        591628226, 1868506578, 2109277944, -930427256};
                Object[] out = new Object[1];
                // Color.blue(0) is 0, so 78 chars are kept out of the 80 decoded from 40 ints.
                decrypt(encryptedMessage, Color.blue(0) + 78, out);
                String message = ((String) out[0]).intern();
                try {
                    // Unlike the exception path, this report passes only the decoded message, to a
                    // different cached method.
                    Object[] args = {message};
                    Object method = ReflectionCache.methodCache.get(-614326258);
                    if (method == null) {
                        int first = 43 - TextUtils.indexOf("", "", 0, 0);
                        int second = 12327 - (ViewConfiguration.getTapTimeout() >> 16);
                        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                        method = ((Class) ReflectionCache.loadClass(first, second,
                                (char) ((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 35811)))
                                .getMethod("Api$AnyClient", String.class);
                        ReflectionCache.methodCache.put(-614326258, method);
                    }
                    ((Method) method).invoke(null, args);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                return Result.failure();
            } catch (Exception ex) {
                error = ex;
            }

            int[] encryptedMessage = {-808333004, 214327214, -1941429367, 1347770424, -607906968, -965858729, -1990522657, 1362125882,
                    1529056826, -860113614, -1546870846, 1306457180, -1709403638, -1484076622, -1816981525, 716779949,
                    -1830009985, 999514651, 1845499279, -1089679650, -1450622935, 1761100922, 211405322, 1464533654,
                    1558825931, 707589976, 448168435, 125657940, -877329216, 1394789665, -970817088, 1970444936,
                    -28978007, 1361147539, 1873692826, -1744664563, 183996483, 1602366232, 70227399, 891971780,
                    -379783028, -1903473350, 1138342881, 940908346, -1151157764, 885958988};
            // Gravity.getAbsoluteGravity(0, 0) is 0, so 89 chars are kept out of the 92 decoded
            // from 46 ints.
            int length = 89 - Gravity.getAbsoluteGravity(0, 0);
            Object[] out = new Object[1];
            decrypt(encryptedMessage, length, out);
            String message = ((String) out[0]).intern();
            Object[] formatArgs = {error.getMessage()};
            try {
                Object[] args = new Object[3];
                args[2] = formatArgs;
                args[1] = message;
                args[0] = error;
                // Shares cache key 178080209 and the same method signature with registerCallback,
                // so whichever caller runs first fills the entry for both.
                Object method = ReflectionCache.methodCache.get(178080209);
                if (method == null) {
                    long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                    int first = 43 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1);
                    int second = 12327 - (android.os.Process.myPid() >> 22);
                    float maxVolume = AudioTrack.getMaxVolume();
                    method = ((Class) ReflectionCache.loadClass(first, second,
                            (char) (35813 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1))))
                            .getMethod("ResultCallback", Throwable.class, String.class, Object[].class);
                    ReflectionCache.methodCache.put(178080209, method);
                }
                ((Method) method).invoke(null, args);
            } catch (Throwable t) {
                Throwable cause = t.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw t;
            }
            return Result.failure();
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Must be called before WorkManager runs doWork on this instance. The field is not volatile,
     * so visibility across threads depends on how the caller hands the worker over.
     */
    public final void setClient(final Object client) {
        final int valA = seedA + 11;
        seedB = valA % 128;
        int flag = valA % 2 != 0 ? 1 : 0;
        this.client = client;
        if (flag == 1) {
            int i = 62 / 0;
        }
    }

    /**
     * Called only from onResult. It forwards to countDown, which does the actual latch release.
     */
    private void signalDone() {
        boolean b = false;
        int valA = seedA + 117;
        seedB = valA % 128;
        if ((valA % 2) != 0) {
            b = true;
        }
        countDown();
        if (b) {
            final String s = null;
            s.length();
        }
        valA = seedA + 21;
        seedB = valA % 128;
        final int i = valA % 2;
    }

    /**
     * Blocks the worker thread for at most 60000 ms. InterruptedException propagates to doWork,
     * whose catch turns it into a failure report.
     */
    private void awaitDone() throws InterruptedException {
        int valB = seedB + 53;
        int valA = valB % 128;
        seedA = valA;
        if (valB % 2 != 0) {
            if (this.latch != null) {
                this.latch.await(60000L, TimeUnit.MILLISECONDS);
                return;
            }
        } else {
            final CountDownLatch currentLatch = this.latch;
            int length = ((Object[]) null).length;
            if (currentLatch != null) {
                this.latch.await(60000L, TimeUnit.MILLISECONDS);
                return;
            }
        }
        valA += 39;
        seedB = valA % 128;
        if (valA % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }

    /**
     * Returns without effect when the latch has not been created yet, which covers a callback that
     * arrives during construction, before the latch is assigned.
     */
    private void countDown() {
        int valA = seedA + 109;
        seedB = valA % 128;
        if (valA % 2 != 0) {
            final CountDownLatch currentLatch = this.latch;
            int i = 5 / 0;
            if (currentLatch == null) {
                return;
            }
        } else if (this.latch == null) {
            return;
        }
        this.latch.countDown();
        final int valB = seedB + 37;
        seedA = valB % 128;
        if (valB % 2 != 0) {
            return;
        }
        final String s2 = null;
        s2.length();
    }

    // Decodes an encrypted string of the given length and stores it in out[0]
    private static void decrypt(final int[] array, final int n, final Object[] out) {
        final com.velvetec.internal.Data state = new com.velvetec.internal.Data();
        final char[] block = new char[4];
        // Two chars come from each int, so n may be at most 2 * array.length. A larger n makes the
        // String constructor throw.
        final char[] chars = new char[array.length * 2];
        int[] keys = decryptKeys;
        if (keys != null) {
            int keyCount = keys.length;
            int[] unmasked = new int[keyCount];
            int i = 0;
            while (i < keyCount) {
                int valA = decodeCounterA + 99;
                decodeCounterB = valA % 128;
                if ((valA % 2 == 0 ? 69 : 26) != 69) {
                    unmasked[i] = (int) (keys[i] ^ 0x4DB77B37C695A286L);
                    i++;
                    continue;
                }
                unmasked[i] = (int) (keys[i] | 0x4DB77B37C695A286L);
                i += 0;
            }
            keys = unmasked;
        }
        // The number of round keys equals the number of key entries. The loops below read indexes
        // 0 to 17, so at least 18 are needed.
        int length = keys.length;
        int[] roundKeys = new int[length];
        int[] source = decryptKeys;
        if (source != null) {
            int sourceLength = source.length;
            int[] unmaskedSource = new int[sourceLength];
            for (int i = 0; i < sourceLength; i++) {
                unmaskedSource[i] = (int) (source[i] ^ 0x4DB77B37C695A286L);
            }
            source = unmaskedSource;
        }
        // Copies into a fresh array, so the reversals during decoding never touch the shared
        // decryptKeys.
        System.arraycopy(source, 0, roundKeys, 0, length);
        state.index = 0;
        // Consumes two ints, or 64 bits, per step and reads array[index + 1], so array must have
        // an even length or an ArrayIndexOutOfBoundsException follows.
        while (state.index < array.length) {
            int valB = decodeCounterB + 105;
            decodeCounterA = valB % 128;
            int parity = valB % 2;
            block[0] = (char) (array[state.index] >> 16);
            block[1] = (char) array[state.index];
            block[2] = (char) (array[state.index + 1] >> 16);
            block[3] = (char) array[state.index + 1];
            state.left = (block[0] << 16) + block[1];
            state.right = (block[2] << 16) + block[3];
            // reverseKeys is called once before and once after every block, on the same roundKeys
            // array that the next block reuses.
            com.velvetec.internal.Data.reverseKeys(roundKeys);
            // Sixteen Feistel rounds follow: XOR the left half with a round key, mix it through
            // roundFunction into the right half, then swap. The swap after the loop undoes the
            // last swap, and keys 16 and 17 are applied last.
            for (int j = 0; j < 16; ++j) {
                state.left ^= roundKeys[j];
                state.right = com.velvetec.internal.Data.roundFunction(state.left) ^ state.right;
                final int swap = state.left;
                state.left = state.right;
                state.right = swap;
            }
            final int swap = state.left;
            state.left = state.right;
            state.right = swap;
            state.right ^= roundKeys[16];
            state.left ^= roundKeys[17];
            final int leftResult = state.left;
            final int rightResult = state.right;
            // The unsigned shift keeps the sign bit out of the high char; the cast to char keeps
            // the low 16 bits either way.
            block[0] = (char) (state.left >>> 16);
            block[1] = (char) state.left;
            block[2] = (char) (state.right >>> 16);
            block[3] = (char) state.right;
            com.velvetec.internal.Data.reverseKeys(roundKeys);
            // Block k fills chars 4k to 4k + 3 of the output, because state.index advances by 2
            // and is doubled. For example, index 2 writes positions 4 to 7.
            chars[state.index * 2] = block[0];
            chars[state.index * 2 + 1] = block[1];
            chars[state.index * 2 + 2] = block[2];
            chars[state.index * 2 + 3] = block[3];
            state.index += 2;
        }
        // Only the first n chars are kept, which trims any trailing chars left in the final 64-bit
        // block.
        out[0] = new String(chars, 0, n);
    }

    /**
     * Provides 18 entries: sixteen for the rounds plus the two applied after them, as decrypt
     * expects.
     */
    static void initDecryptKeys() {
        // String decryption key
        decryptKeys = new int[]{
            0, 0, 0, 0,
            0, 0, 0, 0,
            0, 0, 0, 0,
            0, 0, 0, 0,
            0, 0,
        };
    }

    /**
     * Required by ResultCallback. It reads no instance state and does not touch the latch, so only
     * onResult can release a waiting doWork.
     */
    @Override
    public void onEvent() {
        int valA = seedA + 41;
        seedB = valA % 128;
        if (valA % 2 == 0) {
            return;
        }
        int i = 51 / 0;
    }

    /**
     * The type parameter is inferred as RuntimeException at each call site, so the compiler
     * accepts throwing a checked Throwable without a throws clause. It never returns; the declared
     * return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
