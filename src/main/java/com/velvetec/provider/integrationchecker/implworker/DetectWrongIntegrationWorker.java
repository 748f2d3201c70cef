/*
 * Checks whether the host app is set up correctly and reports any problems as a list of integer
 * error codes. buildWorkRequest keeps the client object in a static weak reference and puts two
 * boolean flags into the work input under decoded keys. doWork later reads those flags back under
 * the same keys, so the lengths passed to the decoders at both sites must match. doWork then
 * compares decoded names against the declared manifest entries and components, calls no-argument
 * getters on the client through cached reflection, and turns each failed check into a code.
 * buildWorkRequest must run in the same process before doWork; otherwise the weak reference is
 * empty and the check ends early.
 */
package com.velvetec.provider.integrationchecker.implworker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.velvetec.client.VelveTecClientBootBroadcastReceiver;
import com.velvetec.client.VelveTecClientBroadcastReceiver;
import com.velvetec.client.VelveTecClientInitContentProvider;
import com.velvetec.internal.BlockDecodeState;
import com.velvetec.internal.EnvironmentCheck;
import com.velvetec.internal.ManifestInspector;
import com.velvetec.internal.ReflectionCache;
import com.velvetec.internal.XorDecodeState;
import com.velvetec.location.WarmingUpLocationProvidersService;
import com.velvetec.workmanager.OneTimeWorkRequest;
import com.velvetec.workmanager.Worker;
import com.velvetec.workmanager.datatypes.Data;
import com.velvetec.workmanager.datatypes.WorkerParameters;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs as a Worker. Its static fields hold the decoding keys, the byte table and running counters,
 * and they are shared by every instance and by the static request builder.
 */
public class DetectWrongIntegrationWorker extends Worker {

    /**
     * Byte table read by decodeByteTableString and indexed directly in doWork to build that
     * method's arguments; assigned by initEncodedBytes during class initialization.
     */
    public static byte[] smali;
    public static int smalk;

    /**
     * lastStepCounter and stepCounter are updated as (other + constant) % 128 inside the decode
     * helpers, which keeps both in the range 0 to 127.
     */
    private static int lastStepCounter = 0;
    private static int stepCounter = 1;
    /**
     * The four chars below are XORed with a long mask and narrowed to 16 bits before they act as
     * round keys in decryptBlockCipher; initKeys assigns them.
     */
    private static char encodedKeyA;
    private static char encodedKeyB;
    /**
     * Mixed with a mask inside decryptXorString, both as the seed passed to XorDecodeState.prepare
     * and as the per-position multiplier.
     */
    private static long dexKey;
    private static char encodedIvA;
    private static char encodedIvB;
    /**
     * Weak so that a queued request does not keep the client object alive; if it has been
     * collected, doWork logs a message and returns success without running any checks.
     */
    private static WeakReference<Object> tweakRef;
    private static int flowCounter;
    private static int flowState;
    /**
     * Passes the context and parameters straight to Worker; all per-run input comes through
     * getInputData and the static tweakRef.
     */
    public DetectWrongIntegrationWorker(
            Context appContext,
            WorkerParameters workerParams
    ) {
        super(appContext, workerParams);
    }

    static {
        // Must run before anything reads smali; initKeys likewise runs here so the keys are set
        // before any decode call.
        initEncodedBytes();
        flowCounter = 0;
        flowState = 1;
        initKeys();
        ViewConfiguration.getZoomControlsTimeout();
        ViewConfiguration.getTouchSlop();
        Color.alpha(0);
        AndroidCharacter.getMirror('0');
        // flowCounter is 0 at this point, so step is 27 and flowState becomes 27; 27 is odd, so
        // the branch below is not taken.
        int step = flowCounter + 27;
        flowState = step % 128;
        if (step % 2 == 0) {
            int unused = 75 / 0;
        }
    }

    /**
     * Fixed key material; decryptBlockCipher reads the four chars and decryptXorString reads
     * dexKey, so this has to run before either is called.
     */
    static void initKeys() {
        encodedIvA = '\u97c4';
        encodedIvB = '\u0f88';
        encodedKeyA = '\ue1c8';
        encodedKeyB = '\u5433';
        dexKey = 2369982528251321824L;
    }

    /**
     * Builds the one-time request whose input data carries the two flags. As a side effect it
     * replaces the static client reference, so the most recent call decides which object doWork
     * inspects.
     */
    public static OneTimeWorkRequest buildWorkRequest(
            Object clientObj, boolean gmsSdkEnabled, boolean playServProviderCheckEnabled
    ) {

        // Overwrites any reference from an earlier call; an enqueued earlier request will inspect
        // this newer object.
        tweakRef = new WeakReference<>(clientObj);
        Data.Builder builder = new Data.Builder();
        Object[] gmsKey = new Object[1];
        decryptBlockCipher("", -16777183 - Color.rgb(0, 0, 0), gmsKey);
        // interning gives the same String instance for equal keys; Data stores the flag under this
        // key.
        Data.Builder withGms = builder.putBoolean(((String) gmsKey[0]).intern(), gmsSdkEnabled);
        Object[] providerKey = new Object[1];
        decryptXorString("", -android.os.Process.getGidForName(""), providerKey);
        Data inputDataDetect = withGms
                .putBoolean(((String) providerKey[0]).intern(), playServProviderCheckEnabled)
                .build();

        // Ties the request to this worker class so the work framework creates an instance of it
        // and calls doWork with this input data.
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(DetectWrongIntegrationWorker.class)
                .addTag("")
                .setInputData(inputDataDetect)
                .build();
        // On the first call after class initialization flowState is 27, so step is 74, flowCounter
        // becomes 74, and the even step skips the branch.
        int step = flowState + 47;
        flowCounter = step % 128;
        if (step % 2 != 0) {
            int unused = 90 / 0;
        }
        return request;
    }

    /**
     * Either returns success with no output (no input data or no client object), returns failure
     * after logging an Exception, or returns success with an int array of error codes. Throwables
     * other than Exception bypass the failure path and leave through rethrow.
     */
    @Override
    public Worker.Result doWork() {
        try {
            // Codes are appended in the fixed order of the checks below, each at most once; 11 and
            // 12 exclude each other.
            List<Integer> errorList = new ArrayList<>();
            try {
                Object[] startKey = new Object[1];
                decryptBlockCipher("", KeyEvent.getDeadChar(0, 0) + 56, startKey);
                // The start message is the decoded prefix followed by this worker's id.
                String startMessage = new StringBuilder().append(((String) startKey[0]).intern()).append(getId())
                        .toString();
                try {
                    Object[] logArgs = {startMessage};
                    // All three plain log sites share cache key -614326258, so whichever runs
                    // first resolves the static one-String-argument method and the others reuse
                    // it.
                    Object logMethod = ReflectionCache.methodCache.get(-614326258);
                    if (logMethod == null) {
                        logMethod = ((Class<?>) ReflectionCache.loadClass(android.os.Process.getGidForName("") + 44,
                                12327 - TextUtils.indexOf("", ""), (char) (Color.argb(0, 0, 0, 0) + 35812)))
                                .getMethod("", String.class);
                        ReflectionCache.methodCache.put(-614326258, logMethod);
                    }
                    ((Method) logMethod).invoke(null, logArgs);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }

                Data inputData = getInputData();
                // Without input data the flags cannot be read, so the run logs and ends as success
                // with no error array at all.
                if (inputData == null) {
                    Object[] messageKey = new Object[1];
                    decryptBlockCipher("", (android.os.Process.getThreadPriority(0) + 20 >> 6) + 84, messageKey);
                    String message = ((String) messageKey[0]).intern();
                    try {
                        Object[] logArgs = {message};
                        Object logMethod = ReflectionCache.methodCache.get(-614326258);
                        if (logMethod == null) {
                            long cpuTime = android.os.Process.getElapsedCpuTime();
                            logMethod = ((Class<?>) ReflectionCache.loadClass(43 - View.resolveSize(0, 0),
                                    12328 - Long.signum(cpuTime),
                                    (char) (35811 - TextUtils.indexOf("", '0'))))
                                    .getMethod("", String.class);
                            ReflectionCache.methodCache.put(-614326258, logMethod);
                        }
                        ((Method) logMethod).invoke(null, logArgs);
                    } catch (Throwable t) {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw t;
                    }
                    return new Worker.Result.Success();
                }

                // tweakRef is null when buildWorkRequest never ran in this process, and get()
                // returns null once the client object has been collected; both end the run early
                // as success.
                Object parentView = tweakRef != null ? tweakRef.get() : null;
                if (parentView == null) {
                    Object[] messageKey = new Object[1];
                    decryptXorString("", (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 1, messageKey);
                    String message = ((String) messageKey[0]).intern();
                    try {
                        Object[] logArgs = {message};
                        Object logMethod = ReflectionCache.methodCache.get(-614326258);
                        if (logMethod == null) {
                            logMethod = ((Class<?>) ReflectionCache.loadClass(
                                    43 - (ViewConfiguration.getWindowTouchSlop() >> 8),
                                    12327 - View.MeasureSpec.getMode(0),
                                    (char) (TextUtils.indexOf("", '0', 0, 0) + 35813)))
                                    .getMethod("", String.class);
                            ReflectionCache.methodCache.put(-614326258, logMethod);
                        }
                        ((Method) logMethod).invoke(null, logArgs);
                    } catch (Throwable t) {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw t;
                    }
                    return new Worker.Result.Success();
                }

                Object[] gmsKey = new Object[1];
                decryptBlockCipher("", TextUtils.getOffsetBefore("", 0) + 33, gmsKey);
                // Defaults to false when the key is absent, so the flag-dependent checks (code 3
                // and the choice between 12 and 11) treat a missing value as disabled.
                boolean gmsSdkEnabled = inputData.getBoolean(((String) gmsKey[0]).intern(), false);
                Object[] providerKey = new Object[1];
                decryptXorString("", 1 - View.MeasureSpec.getSize(0), providerKey);
                boolean playServProviderCheckEnabled = inputData.getBoolean(((String) providerKey[0]).intern(), false);

                boolean dependenciesPresent = ManifestInspector.isConfigured();
                List<String> declaredEntries = ManifestInspector.getDeclaredEntries(getApplicationContext());

                boolean hasRequiredEntry;
                Object[] entryKey = new Object[1];
                decryptXorString("", TextUtils.getCapsMode("", 0, 0) + 1, entryKey);
                // Either of two decoded names satisfies this check; the second is decoded only
                // when the first is not declared.
                if (!declaredEntries.contains(((String) entryKey[0]).intern())) {
                    Object[] altEntryKey = new Object[1];
                    decryptBlockCipher("", TextUtils.lastIndexOf("", '0') + 40, altEntryKey);
                    hasRequiredEntry = declaredEntries.contains(((String) altEntryKey[0]).intern());
                } else {
                    hasRequiredEntry = true;
                }

                boolean containLocator;
                Object[] locatorKey = new Object[1];
                decryptXorString("", Gravity.getAbsoluteGravity(0, 0) + 1, locatorKey);
                if (declaredEntries.contains(((String) locatorKey[0]).intern())) {
                    int step = flowState + 57;
                    flowCounter = step % 128;
                    step = flowCounter + 121;
                    flowState = step % 128;
                    containLocator = true;
                } else {
                    containLocator = false;
                }

                boolean gmsEntriesDeclared = false;
                // Entry checks tied to gmsSdkEnabled run only when that flag is set;
                // EnvironmentCheck.isSatisfied decides which pair of names is required, and both
                // names in the chosen pair must be declared.
                if (gmsSdkEnabled) {
                    boolean isApiKeyEmpty = EnvironmentCheck.isSatisfied();
                    if (!isApiKeyEmpty) {
                        Object[] firstName = new Object[1];
                        decryptBlockCipher("", Color.alpha(0) + 28, firstName);
                        // The second name is checked only when the first is declared, so
                        // gmsEntriesDeclared stays false if either is missing.
                        if (declaredEntries.contains(((String) firstName[0]).intern())) {
                            Object[] secondName = new Object[1];
                            decryptBlockCipher("", 34 - KeyEvent.normalizeMetaState(0), secondName);
                            gmsEntriesDeclared = declaredEntries.contains(((String) secondName[0]).intern());
                        }
                    } else {
                        int step = flowCounter + 51;
                        flowState = step % 128;
                        Object[] entryName = new Object[1];
                        // The parity of the running counter chooses one of two decode lengths for
                        // the entry name, so the name tested depends on the counter's value at
                        // this moment.
                        if (step % 2 == 0) {
                            decryptBlockCipher("", 81 >> ImageFormat.getBitsPerPixel(0), entryName);
                        } else {
                            decryptBlockCipher("", 32 - ImageFormat.getBitsPerPixel(0), entryName);
                        }
                        if (declaredEntries.contains(((String) entryName[0]).intern())) {
                            step = flowState + 21;
                            flowCounter = step % 128;
                            Object[] extraName = new Object[1];
                            decryptXorString("", 1 - (ViewConfiguration.getScrollBarSize() >> 8), extraName);
                            if (declaredEntries.contains(((String) extraName[0]).intern())) {
                                step = flowCounter + 41;
                                flowState = step % 128;
                                gmsEntriesDeclared = true;
                            }
                        }
                    }
                }

                // Getters on the client object are resolved by reflection and cached by key
                CharSequence firstText;
                try {
                    Object getter = ReflectionCache.methodCache.get(1414136177);
                    if (getter == null) {
                        Class<?> clientClass = (Class<?>) ReflectionCache.loadClass(TextUtils.getOffsetAfter("", 0) + 42,
                                Drawable.resolveOpacity(0, 0) + 2658,
                                (char) (24939 - Drawable.resolveOpacity(0, 0)));
                        // Two table bytes and a constant become the arguments from which
                        // decodeByteTableString builds the getter's name; the same pattern repeats
                        // below with different indexes.
                        byte first = smali[65];
                        byte second = smali[15];
                        Object[] name = new Object[1];
                        decodeByteTableString((byte) 46, first, second, name);
                        // Passing a null parameter-type array to getMethod looks up a public
                        // method with no parameters.
                        getter = clientClass.getMethod((String) name[0], (Class<?>[]) null);
                        ReflectionCache.methodCache.put(1414136177, getter);
                    }
                    // Runs on the client object taken from tweakRef. Passing null arguments is
                    // accepted for a no-argument method.
                    firstText = (CharSequence) ((Method) getter).invoke(parentView, (Object[]) null);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                // TextUtils.isEmpty counts both null and a zero-length value as empty, so either
                // outcome marks this value as missing.
                boolean hasFirstText = !TextUtils.isEmpty(firstText);

                CharSequence secondText;
                try {
                    Object getter = ReflectionCache.methodCache.get(73646863);
                    if (getter == null) {
                        Class<?> clientClass = (Class<?>) ReflectionCache.loadClass(TextUtils.indexOf("", '0') + 43,
                                (ViewConfiguration.getScrollBarSize() >> 8) + 2658,
                                (char) (ExpandableListView.getPackedPositionChild(0L) + 24940));
                        byte first = smali[57];
                        byte second = (byte) -smali[61];
                        Object[] name = new Object[1];
                        decodeByteTableString(first, first, second, name);
                        getter = clientClass.getMethod((String) name[0], (Class<?>[]) null);
                        ReflectionCache.methodCache.put(73646863, getter);
                    }
                    secondText = (CharSequence) ((Method) getter).invoke(parentView, (Object[]) null);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                boolean hasSecondText = !TextUtils.isEmpty(secondText);

                CharSequence thirdText;
                try {
                    Object getter = ReflectionCache.methodCache.get(-1612986966);
                    if (getter == null) {
                        Class<?> clientClass = (Class<?>) ReflectionCache.loadClass(42 - TextUtils.getOffsetAfter("", 0),
                                (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 2658,
                                (char) (TextUtils.indexOf("", "", 0) + 24939));
                        byte first = (byte) (smali[34] + 1);
                        byte second = (byte) -smali[53];
                        byte third = smali[43];
                        Object[] name = new Object[1];
                        decodeByteTableString(first, second, third, name);
                        getter = clientClass.getMethod((String) name[0], (Class<?>[]) null);
                        ReflectionCache.methodCache.put(-1612986966, getter);
                    }
                    thirdText = (CharSequence) ((Method) getter).invoke(parentView, (Object[]) null);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                boolean hasThirdText = !TextUtils.isEmpty(thirdText);

                Object fourthValue;
                try {
                    Object getter = ReflectionCache.methodCache.get(1436569707);
                    if (getter == null) {
                        Class<?> clientClass = (Class<?>) ReflectionCache.loadClass(
                                (byte) KeyEvent.getModifierMetaStateMask() + 43,
                                (ViewConfiguration.getEdgeSlop() >> 16) + 2658,
                                (char) (24939 - (KeyEvent.getMaxKeyCode() >> 16)));
                        byte first = smali[6];
                        byte second = smali[48];
                        Object[] name = new Object[1];
                        decodeByteTableString((byte) 45, first, second, name);
                        getter = clientClass.getMethod((String) name[0], (Class<?>[]) null);
                        ReflectionCache.methodCache.put(1436569707, getter);
                    }
                    fourthValue = ((Method) getter).invoke(parentView, (Object[]) null);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                boolean hasFourthValue;
                // Only non-null matters here; unlike the text values, content is not inspected.
                if (fourthValue != null) {
                    hasFourthValue = true;
                } else {
                    int step = flowCounter + 103;
                    flowState = step % 128;
                    hasFourthValue = false;
                }

                Object firstObject;
                try {
                    Object getter = ReflectionCache.methodCache.get(1485140276);
                    if (getter == null) {
                        long uptime = SystemClock.uptimeMillis();
                        long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                        Class<?> clientClass = (Class<?>) ReflectionCache.loadClass(43 - Long.signum(uptime),
                                Long.signum(packedPosition) + 2659, (char) (TextUtils.indexOf("", '0') + 24940));
                        byte first = smali[31];
                        byte second = smali[11];
                        Object[] name = new Object[1];
                        decodeByteTableString(first, second, (byte) (second | 0x40), name);
                        getter = clientClass.getMethod((String) name[0], (Class<?>[]) null);
                        ReflectionCache.methodCache.put(1485140276, getter);
                    }
                    firstObject = ((Method) getter).invoke(parentView, (Object[]) null);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }

                boolean hasBothObjects = false;
                // The second object is fetched only when the first exists, so its getter is never
                // resolved or invoked while the first is null.
                if (firstObject != null) {
                    Object secondObject;
                    try {
                        Object getter = ReflectionCache.methodCache.get(771069933);
                        if (getter == null) {
                            Class<?> clientClass = (Class<?>) ReflectionCache.loadClass(View.combineMeasuredStates(0, 0) + 42,
                                    (ViewConfiguration.getTapTimeout() >> 16) + 2658,
                                    (char) (24939 - Drawable.resolveOpacity(0, 0)));
                            byte first = (byte) (smali[34] + 1);
                            byte second = smali[22];
                            Object[] name = new Object[1];
                            decodeByteTableString(first, second, (byte) 52, name);
                            getter = clientClass.getMethod((String) name[0], (Class<?>[]) null);
                            ReflectionCache.methodCache.put(771069933, getter);
                        }
                        secondObject = ((Method) getter).invoke(parentView, (Object[]) null);
                    } catch (Throwable t) {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw t;
                    }
                    hasBothObjects = secondObject != null;
                }

                // Components are matched by fully qualified class name, so a component declared
                // under a different name does not count.
                List<String> components = ManifestInspector.getDeclaredComponents(getApplicationContext());
                boolean hasWarmingService = components.contains(WarmingUpLocationProvidersService.class.getName());
                boolean hasInitProvider = components.contains(VelveTecClientInitContentProvider.class.getName());
                boolean hasReceivers = false;
                // Both receiver classes must be declared; the second is looked up only when the
                // boot receiver is present.
                if (components.contains(VelveTecClientBootBroadcastReceiver.class.getName())) {
                    int step = flowCounter + 107;
                    flowState = step % 128;
                    hasReceivers = components.contains(VelveTecClientBroadcastReceiver.class.getName());
                }

                // Code mapping: 1 configuration, 2 required entry, 3 flag-dependent entries, 4
                // locator entry, 5 receivers, 6 warming service, 7 both objects, 8 to 10 the three
                // text values, 11 or 12 the fourth value, 13 init provider. If only the locator
                // entry and init provider are missing, the list is [4, 13].
                if (!dependenciesPresent) {
                    errorList.add(1);
                }
                if (!hasRequiredEntry) {
                    errorList.add(2);
                }
                if (gmsSdkEnabled && !gmsEntriesDeclared) {
                    errorList.add(3);
                    int step = flowState + 31;
                    flowCounter = step % 128;
                }
                if (!containLocator) {
                    errorList.add(4);
                }
                if (!hasReceivers) {
                    errorList.add(5);
                }
                if (!hasWarmingService) {
                    int step = flowState + 97;
                    flowCounter = step % 128;
                    errorList.add(6);
                }
                if (!hasBothObjects) {
                    errorList.add(7);
                }
                if (!hasFirstText) {
                    errorList.add(8);
                }
                if (!hasSecondText) {
                    errorList.add(9);
                }
                if (!hasThirdText) {
                    errorList.add(10);
                }
                if (!hasFourthValue) {
                    int step = flowCounter + 35;
                    flowState = step % 128;
                    if (step % 2 == 0) {
                        int length = ((Object[]) null).length;
                    }
                    // A missing fourth value yields 12 when playServProviderCheckEnabled is set
                    // and 11 otherwise, never both.
                    if (playServProviderCheckEnabled) {
                        errorList.add(12);
                    } else {
                        errorList.add(11);
                    }
                }
                if (!hasInitProvider) {
                    errorList.add(13);
                }
            } catch (Exception e) {
                Object[] messageKey = new Object[1];
                decryptXorString("", 1 - View.MeasureSpec.makeMeasureSpec(0, 0), messageKey);
                String message = ((String) messageKey[0]).intern();
                Object[] messageArgs = {e.getMessage()};
                try {
                    Object[] logArgs = new Object[]{e, false, message, messageArgs};
                    Object logMethod = ReflectionCache.methodCache.get(1285446208);
                    if (logMethod == null) {
                        logMethod = ((Class<?>) ReflectionCache.loadClass(KeyEvent.normalizeMetaState(0) + 43,
                                12326 - android.os.Process.getGidForName(""), (char) (35812 - Color.red(0))))
                                .getMethod("", Throwable.class, boolean.class, String.class, Object[].class);
                        ReflectionCache.methodCache.put(1285446208, logMethod);
                    }
                    ((Method) logMethod).invoke(null, logArgs);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                return Worker.Result.failure();
            }

            // Reached only when every check completed; an empty errorList yields an empty array,
            // which the caller can read as a fully correct setup.
            Data.Builder builder = new Data.Builder();
            Object[] resultKey = new Object[1];
            decryptXorString("", (ViewConfiguration.getFadingEdgeLength() >> 16) + 1, resultKey);
            String key = ((String) resultKey[0]).intern();
            int[] errorCodes;
            try {
                // The list of boxed Integers is passed to a static method that takes a List and
                // returns an int array, resolved once and cached under its own key.
                Object[] convertArgs = {errorList};
                Object convertMethod = ReflectionCache.methodCache.get(-963812061);
                if (convertMethod == null) {
                    long actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                    convertMethod = ((Class<?>) ReflectionCache.loadClass(43 - Long.signum(actionKeyTimeout),
                            12939 - TextUtils.indexOf("", "", 0, 0), (char) (TextUtils.getOffsetBefore("", 0) + 57098)))
                            .getMethod("", List.class);
                    ReflectionCache.methodCache.put(-963812061, convertMethod);
                }
                errorCodes = (int[]) ((Method) convertMethod).invoke(null, convertArgs);
            } catch (Throwable t) {
                Throwable cause = t.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw t;
            }
            // The code array is stored under the decoded result key as the worker's output data.
            return Worker.Result.success(builder.putIntArray(key, errorCodes).build());
        } catch (Throwable thrown) {
            // Lets checked Throwables, such as causes unwrapped from reflection, escape doWork
            // without a throws clause; rethrow never returns, and the throw is there only to
            // satisfy the compiler.
            throw rethrow(thrown);
        }
    }

    // TEA-style decryption of an obfuscated string, two chars per block, 16 rounds.
    private static void decryptBlockCipher(String encryptedData, int length, Object[] resultHolder) {
        // The counter update happens only on a non-null input; the output array and loop both rely
        // on data's length.
        char[] data;
        if (encryptedData == null) {
            data = null;
        } else {
            data = encryptedData.toCharArray();
            lastStepCounter = (stepCounter + 123) % 128;
        }
        BlockDecodeState decryptor = new BlockDecodeState();
        char[] decryptedBlocks = new char[data.length];
        decryptor.index = 0;
        char[] blockData = new char[2];
        // Each pass consumes two chars and reads data[index + 1], so the input length must be
        // even.
        while (decryptor.index < data.length) {
            lastStepCounter = (stepCounter + 39) % 128;
            blockData[0] = data[decryptor.index];
            blockData[1] = data[decryptor.index + 1];
            // The round sum starts at 58224 and drops by 40503 per round, reaching 58224 - 16 ×
            // 40503 = -589824 after the last round; the halves are updated second-then-first, each
            // using the other's current value.
            int sum = 58224;
            for (int i = 0; i < 16; i++) {
                // Compound subtraction on a char narrows the result, so every half wraps modulo
                // 65536.
                blockData[1] -= ((blockData[0] << 4) + (char) (int) (encodedKeyB ^ 0x6a954a91e6871b14L)) ^
                        (blockData[0] + sum) ^
                        ((blockData[0] >>> 5) + (char) (int) (encodedKeyA ^ 0x6a954a91e6871b14L));
                blockData[0] -= ((blockData[1] << 4) + (char) (int) (encodedIvA ^ 0x6a954a91e6871b14L)) ^
                        (blockData[1] + sum) ^
                        ((blockData[1] >>> 5) + (char) (int) (encodedIvB ^ 0x6a954a91e6871b14L));
                sum -= 40503;
            }
            decryptedBlocks[decryptor.index] = blockData[0];
            decryptedBlocks[decryptor.index + 1] = blockData[1];
            decryptor.index += 2;
        }
        // Keeps only the first length chars, dropping block padding; length must not exceed the
        // input length.
        resultHolder[0] = new String(decryptedBlocks, 0, length);
    }

    // XOR decoding with a position-dependent key; the first four chars are the seed and are dropped.
    private static void decryptXorString(String encryptedData, int length, Object[] resultHolder) {
        // The counter update happens only on a non-null input; data stays null otherwise and goes
        // to prepare as is.
        char[] data = null;
        if (encryptedData != null) {
            int step = lastStepCounter + 57;
            stepCounter = step % 128;
            if (step % 2 == 0) {
                data = encryptedData.toCharArray();
                int unused = 60 / 0;
            } else {
                data = encryptedData.toCharArray();
            }
        }
        XorDecodeState decryptor = new XorDecodeState();
        // prepare receives the same derived key used in the loop below, together with the input
        // and the requested length, and returns the working buffer.
        char[] state = XorDecodeState.prepare(dexKey ^ 0xa93afd2231fb041bL, data, length);
        // The first four chars act as a repeating seed: position i is XORed with state[i % 4] and
        // with the low 16 bits of offset times the derived key.
        int ptr = 4;
        decryptor.index = 4;
        while (decryptor.index < state.length) {
            stepCounter = (lastStepCounter + 101) % 128;
            // offset counts from 0 at the first decoded char; for index 5 it is 1 and the seed
            // char is state[1].
            decryptor.offset = decryptor.index - ptr;
            state[decryptor.index] = (char) (int) (
                    state[decryptor.index] ^
                            state[decryptor.index % ptr] ^
                            (decryptor.offset * (dexKey ^ 0xa93afd2231fb041bL)));
            decryptor.index++;
        }
        // The four seed chars are dropped, so the result is four chars shorter than the buffer.
        resultHolder[0] = new String(state, ptr, state.length - ptr);
    }

    /**
     * Builds bytes by running sum: the first is base + 69, and each later one adds the next table
     * byte plus 2, starting at table[start + 5]. For lengthOffset 15, length is 3 and bytes come
     * from table[start + 5] and table[start + 6].
     */
    private static void decodeByteTableString(short base, short lengthOffset, byte start, Object[] resultHolder) {
        byte[] table = smali;
        int length = 18 - lengthOffset;
        int tableIndex = start + 4;
        int value = base + 69;
        byte[] decoded = new byte[length];
        int lastIndex = length - 1;
        int position = -1;
        if (table == null) {
            value = value + lastIndex + 2;
            position = -1;
        }
        while (true) {
            position++;
            decoded[position] = (byte) value;
            if (position == lastIndex) {
                break;
            }
            // Incremented before the read, so table[start + 4] itself is never used.
            tableIndex++;
            value = value + table[tableIndex] + 2;
        }
        // The hibyte form of the String constructor maps each byte's unsigned value to a char,
        // with a zero high byte.
        resultHolder[0] = new String(decoded, 0);
    }

    /**
     * Called from the static initializer before any code reads smali or smalk.
     */
    static void initEncodedBytes() {
        smali = new byte[]{};
        smalk = 230;
    }

    /**
     * The cast to T is erased at runtime, so any Throwable passes unchanged and the compiler does
     * not require callers to declare it; the RuntimeException return type lets callers write throw
     * rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
