package com.velvetec.devicedata.worker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.velvetec.internal.AllowedDataCollector;
import com.velvetec.internal.AuthorizedDataCollector;
import com.velvetec.internal.BasicDataCollector;
import com.velvetec.internal.CheckResultCollector;
import com.velvetec.internal.CheckedDataCollector;
import com.velvetec.internal.CollectionConfig;
import com.velvetec.internal.CollectionPrerequisites;
import com.velvetec.internal.ConditionalDataCollector;
import com.velvetec.internal.DataStore;
import com.velvetec.internal.DataStoreProvider;
import com.velvetec.internal.DecodeIndex;
import com.velvetec.internal.DualCheckCollector;
import com.velvetec.internal.FinalDataCollector;
import com.velvetec.internal.GatedDataCollector;
import com.velvetec.internal.InitialDataCollector;
import com.velvetec.internal.OptionalDataCollector;
import com.velvetec.internal.PermittedDataCollector;
import com.velvetec.internal.ProtectedDataCollector;
import com.velvetec.internal.ReflectionCache;
import com.velvetec.internal.SecuredDataCollector;
import com.velvetec.internal.UnrestrictedDataCollector;
import com.velvetec.workmanager.OneTimeWorkRequest;
import com.velvetec.workmanager.Worker;
import com.velvetec.workmanager.datatypes.Data;
import com.velvetec.workmanager.datatypes.WorkerParameters;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;

public class PreCollectDeviceDataWorker extends Worker {
    private static int decodeFlowSeed;
    private static int decodeFlowState = 1;
    private static long decodeKey;
    private static char[] encodedChars;
    private static int flowSeed;
    private static int flowState;

    static {
        flowState = 1;
        initEncodedChars();
        ExpandableListView.getPackedPositionType(0L);
        ViewConfiguration.getMaximumDrawingCacheSize();
        AudioTrack.getMinVolume();
        ViewConfiguration.getKeyRepeatTimeout();
        Color.red(0);
        ViewConfiguration.getMaximumDrawingCacheSize();
        int flow = flowSeed + 67;
        flowState = flow % 128;
        if ((flow % 2 == 0 ? 0 : 1) != 1) {
            try {
                int trap = 68 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    public static OneTimeWorkRequest buildRequest(String config) {
        Data.Builder builder = new Data.Builder();
        char seed = (char) (TextUtils.getOffsetAfter("", 0) + 46032);
        int size = TextUtils.getOffsetAfter("", 0) + 17;
        int offset = Color.blue(0);
        Object[] decoded = new Object[1];
        decode(seed, size, offset, decoded);
        Data data = builder.putString(((String) decoded[0]).intern(), config).build();
        OneTimeWorkRequest request =
                new OneTimeWorkRequest.Builder(PreCollectDeviceDataWorker.class)
                        .addTag("PreCollectDeviceDataWorker")
                        .setInputData(data)
                        .build();
        int flow = flowSeed + 21;
        flowState = flow % 128;
        int parity = flow % 2;
        return request;
    }

    public PreCollectDeviceDataWorker(Context context,
            WorkerParameters parameters) {
        super(context, parameters);
    }

    @Override
    public Worker.Result doWork() {
        try {
            try {
                Data inputData = getInputData();
                if (inputData == null) {
                    char seed = (char) (541 - TextUtils.indexOf("", ""));
                    int size = 82 - TextUtils.getTrimmedLength("");
                    int offset = 17 - View.resolveSizeAndState(0, 0, 0);
                    Object[] decoded = new Object[1];
                    decode(seed, size, offset, decoded);
                    String text = ((String) decoded[0]).intern();
                    try {
                        Object[] args = {text};
                        // Methods are resolved reflectively once and cached by key
                        Object method = ReflectionCache.methodCache.get(-614326258);
                        if (method == null) {
                            method = ((Class) ReflectionCache.loadClass(43
                                    - (ViewConfiguration.getDoubleTapTimeout() >> 16),
                                    AndroidCharacter.getMirror('0') + 12279,
                                    (char) (35812 - (ViewConfiguration.getKeyRepeatDelay() >> 16))))
                                    .getMethod("Api$AnyClient", String.class);
                            ReflectionCache.methodCache.put(-614326258, method);
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        Throwable cause = thrown.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw thrown;
                    }
                    return new Worker.Result.Success();
                }
                char seed = (char) ((ViewConfiguration.getEdgeSlop() >> 16) + 46032);
                int size = 16 - TextUtils.indexOf("", '0', 0);
                int offset = ExpandableListView.getPackedPositionChild(0L) + 1;
                Object[] decoded = new Object[1];
                decode(seed, size, offset, decoded);
                CollectionConfig config = CollectionConfig.parse(inputData.getString(((String) decoded[0])
                        .intern()));
                if (config == null) {
                    seed = (char) (31215 - (ViewConfiguration.getTapTimeout() >> 16));
                    long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                    size = (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) + 84;
                    offset = 99 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
                    decoded = new Object[1];
                    decode(seed, size, offset, decoded);
                    String text = ((String) decoded[0]).intern();
                    try {
                        Object[] args = {text};
                        Object method = ReflectionCache.methodCache.get(-614326258);
                        if (method == null) {
                            method = ((Class) ReflectionCache.loadClass(43 - Color.argb(0, 0, 0, 0),
                                    12327 - (ViewConfiguration.getMinimumFlingVelocity() >> 16),
                                    (char) (Color.green(0) + 35812))).getMethod("Api$AnyClient", String.class);
                            ReflectionCache.methodCache.put(-614326258, method);
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        Throwable cause = thrown.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw thrown;
                    }
                    return new Worker.Result.Success();
                }
                Context applicationContext = getApplicationContext();
                DataStore store = DataStoreProvider.getStore(DataStore.StorageType.Memory);
                if (store == null) {
                    long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                    seed = (char) ((packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1)
                            + 9658);
                    size = 83 - View.combineMeasuredStates(0, 0);
                    offset = (ViewConfiguration.getTouchSlop() >> 8) + 184;
                    decoded = new Object[1];
                    decode(seed, size, offset, decoded);
                    String text = ((String) decoded[0]).intern();
                    try {
                        Object[] args = {text};
                        Object method = ReflectionCache.methodCache.get(-614326258);
                        if (method == null) {
                            int loaderSize = 43 - Color.red(0);
                            float minVolume = AudioTrack.getMinVolume();
                            method = ((Class) ReflectionCache.loadClass(loaderSize,
                                    12327 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                                    (char) (View.resolveSize(0, 0) + 35812)))
                                    .getMethod("Api$AnyClient", String.class);
                            ReflectionCache.methodCache.put(-614326258, method);
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        Throwable cause = thrown.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw thrown;
                    }
                    return new Worker.Result.Success();
                }
                if (config.isInitialDataEnabled()) {
                    new InitialDataCollector(store).collect(applicationContext);
                }
                if (config.isBasicDataEnabled()) {
                    new BasicDataCollector(store).collect(applicationContext);
                }

                seed = (char) (android.os.Process.myPid() >> 22);
                size = (ViewConfiguration.getJumpTapTimeout() >> 16) + 52;
                offset = View.MeasureSpec.makeMeasureSpec(0, 0) + 267;
                decoded = new Object[1];
                decode(seed, size, offset, decoded);
                String text = ((String) decoded[0]).intern();
                boolean passed;
                try {
                    Object[] args = new Object[2];
                    args[1] = text;
                    args[0] = applicationContext;
                    Object method = ReflectionCache.methodCache.get(-1838263299);
                    if (method == null) {
                        int loaderSize = 35 - TextUtils.lastIndexOf("", '0');
                        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                        method = ((Class) ReflectionCache.loadClass(loaderSize,
                                12108 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1),
                                (char) KeyEvent.normalizeMetaState(0)))
                                .getMethod("setY", Context.class, String.class);
                        ReflectionCache.methodCache.put(-1838263299, method);
                    }
                    passed = (Boolean) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    Throwable cause = thrown.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw thrown;
                }
                if (passed) {
                    int flow = flowSeed + 85;
                    flowState = flow % 128;
                    int parity = flow % 2;
                    if ((parity == 0 ? 1 : 0) != 1) {
                        if (config.isGatedDataEnabled()) {
                            new GatedDataCollector(store).collect(applicationContext);
                        }
                    } else {
                        boolean enabled = config.isGatedDataEnabled();
                        int trap = 70 / 0;
                        if (enabled) {
                            new GatedDataCollector(store).collect(applicationContext);
                        }
                    }
                }

                seed = (char) (ViewConfiguration.getMaximumFlingVelocity() >> 16);
                size = KeyEvent.getDeadChar(0, 0) + 45;
                offset = AndroidCharacter.getMirror('0') + 271;
                decoded = new Object[1];
                decode(seed, size, offset, decoded);
                text = ((String) decoded[0]).intern();
                try {
                    Object[] args = new Object[2];
                    args[1] = text;
                    args[0] = applicationContext;
                    Object method = ReflectionCache.methodCache.get(-1838263299);
                    if (method == null) {
                        method = ((Class) ReflectionCache.loadClass(36 - TextUtils.getOffsetBefore("", 0),
                                12107 - Color.green(0),
                                (char) ExpandableListView.getPackedPositionGroup(0L)))
                                .getMethod("setY", Context.class, String.class);
                        ReflectionCache.methodCache.put(-1838263299, method);
                    }
                    passed = ((Boolean) ((Method) method).invoke(null, args)).booleanValue();
                } catch (Throwable thrown) {
                    Throwable cause = thrown.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw thrown;
                }
                if (passed && config.isProtectedDataEnabled()) {
                    new ProtectedDataCollector(store).collect(applicationContext);
                }

                seed = (char) (35519 - (ViewConfiguration.getFadingEdgeLength() >> 16));
                long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                size = 43 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1);
                float pointLength = PointF.length(0.0F, 0.0F);
                offset = (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1) + 364;
                decoded = new Object[1];
                decode(seed, size, offset, decoded);
                text = ((String) decoded[0]).intern();
                try {
                    Object[] args = new Object[2];
                    args[1] = text;
                    args[0] = applicationContext;
                    Object method = ReflectionCache.methodCache.get(-1838263299);
                    if (method == null) {
                        method = ((Class) ReflectionCache.loadClass(36 - TextUtils.getOffsetAfter("", 0),
                                (byte) KeyEvent.getModifierMetaStateMask() + 12108,
                                (char) (ViewConfiguration.getTouchSlop() >> 8)))
                                .getMethod("setY", Context.class, String.class);
                        ReflectionCache.methodCache.put(-1838263299, method);
                    }
                    passed = ((Boolean) ((Method) method).invoke(null, args)).booleanValue();
                } catch (Throwable thrown) {
                    Throwable cause = thrown.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw thrown;
                }
                if (passed) {
                    int flow = flowSeed + 11;
                    flowState = flow % 128;
                    int parity = flow % 2;
                    if (config.isDualCheckDataEnabled()) {
                        seed = (char) (TextUtils.indexOf("", '0', 0, 0) + 49032);
                        size = 53 - View.MeasureSpec.getSize(0);
                        offset = Drawable.resolveOpacity(0, 0) + 406;
                        decoded = new Object[1];
                        decode(seed, size, offset, decoded);
                        text = ((String) decoded[0]).intern();
                        boolean checkResult;
                        try {
                            Object[] args = new Object[2];
                            args[1] = text;
                            args[0] = applicationContext;
                            Object method = ReflectionCache.methodCache.get(-1838263299);
                            if (method == null) {
                                method = ((Class) ReflectionCache.loadClass(36 - Color.argb(0, 0, 0, 0),
                                        12107 - View.resolveSize(0, 0), (char) TextUtils.getTrimmedLength("")))
                                        .getMethod("setY", Context.class, String.class);
                                ReflectionCache.methodCache.put(-1838263299, method);
                            }
                            checkResult = (Boolean) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            Throwable cause = thrown.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw thrown;
                        }
                        new DualCheckCollector(store, checkResult)
                                .collect(applicationContext);
                    }
                }

                seed = (char) (48574 - TextUtils.indexOf("", ""));
                long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                size = (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 53;
                offset = ExpandableListView.getPackedPositionGroup(0L) + 459;
                decoded = new Object[1];
                decode(seed, size, offset, decoded);
                text = ((String) decoded[0]).intern();
                try {
                    Object[] args = new Object[2];
                    args[1] = text;
                    args[0] = applicationContext;
                    Object method = ReflectionCache.methodCache.get(-1838263299);
                    if (method == null) {
                        int loaderSize = TextUtils.getOffsetBefore("", 0) + 36;
                        float complexToFloat = TypedValue.complexToFloat(0);
                        method = ((Class) ReflectionCache.loadClass(loaderSize,
                                (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 12107,
                                (char) View.MeasureSpec.makeMeasureSpec(0, 0)))
                                .getMethod("setY", Context.class, String.class);
                        ReflectionCache.methodCache.put(-1838263299, method);
                    }
                    passed = (Boolean) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    Throwable cause = thrown.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw thrown;
                }
                if (passed && config.isCheckedDataEnabled()) {
                    new CheckedDataCollector(store).collect(applicationContext);
                }

                seed = (char) (ViewConfiguration.getJumpTapTimeout() >> 16);
                size = Color.alpha(0) + 42;
                offset = TextUtils.lastIndexOf("", '0', 0, 0) + 514;
                decoded = new Object[1];
                decode(seed, size, offset, decoded);
                text = ((String) decoded[0]).intern();
                try {
                    Object[] args = new Object[2];
                    args[1] = text;
                    args[0] = applicationContext;
                    Object method = ReflectionCache.methodCache.get(-1838263299);
                    if (method == null) {
                        int loaderSize = 35 - ImageFormat.getBitsPerPixel(0);
                        int loaderOffset = TextUtils.indexOf("", '0', 0) + 12108;
                        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                        method = ((Class) ReflectionCache.loadClass(loaderSize, loaderOffset,
                                (char) ((zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1)
                                - 1))).getMethod("setY", Context.class, String.class);
                        ReflectionCache.methodCache.put(-1838263299, method);
                    }
                    passed = (Boolean) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    Throwable cause = thrown.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw thrown;
                }
                if (passed) {
                    int flow = flowState + 39;
                    flowSeed = flow % 128;
                    int parity = flow % 2;
                    if (config.isOptionalDataEnabled()) {
                        new OptionalDataCollector(store).collect(applicationContext);
                    }
                }

                seed = (char) (MotionEvent.axisFromString("") + 1);
                float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                size = 58 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1);
                pointLength = PointF.length(0.0F, 0.0F);
                offset = 555 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1);
                decoded = new Object[1];
                decode(seed, size, offset, decoded);
                text = ((String) decoded[0]).intern();
                try {
                    Object[] args = new Object[2];
                    args[1] = text;
                    args[0] = applicationContext;
                    Object method = ReflectionCache.methodCache.get(-1838263299);
                    if (method == null) {
                        int loaderSize = Color.rgb(0, 0, 0) + 16777252;
                        currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                        method = ((Class) ReflectionCache.loadClass(loaderSize,
                                12108
                                - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1),
                                (char) Color.blue(0))).getMethod("setY", Context.class, String.class);
                        ReflectionCache.methodCache.put(-1838263299, method);
                    }
                    passed = (Boolean) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    Throwable cause = thrown.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw thrown;
                }
                if (passed && config.isConditionalDataEnabled() && CollectionPrerequisites.areMet()) {
                    new ConditionalDataCollector(store).collect(applicationContext);
                }

                seed = (char) (ViewConfiguration.getScrollDefaultDelay() >> 16);
                size = 55 - TextUtils.getCapsMode("", 0, 0);
                offset = 613 - (ViewConfiguration.getFadingEdgeLength() >> 16);
                decoded = new Object[1];
                decode(seed, size, offset, decoded);
                text = ((String) decoded[0]).intern();
                try {
                    Object[] args = new Object[2];
                    args[1] = text;
                    args[0] = applicationContext;
                    Object method = ReflectionCache.methodCache.get(-1838263299);
                    if (method == null) {
                        method = ((Class) ReflectionCache.loadClass(36 - TextUtils.getTrimmedLength(""),
                                AndroidCharacter.getMirror('0') + 12059,
                                (char) (ViewConfiguration.getKeyRepeatTimeout() >> 16)))
                                .getMethod("setY", Context.class, String.class);
                        ReflectionCache.methodCache.put(-1838263299, method);
                    }
                    passed = ((Boolean) ((Method) method).invoke(null, args)).booleanValue();
                } catch (Throwable thrown) {
                    Throwable cause = thrown.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw thrown;
                }
                if (passed && config.isAllowedDataEnabled()) {
                    new AllowedDataCollector(store).collect(applicationContext);
                }
                if (config.isCheckResultDataEnabled()) {
                    seed = (char) KeyEvent.keyCodeFromString("");
                    size = (android.os.Process.myTid() >> 22) + 53;
                    offset = KeyEvent.keyCodeFromString("") + 668;
                    decoded = new Object[1];
                    decode(seed, size, offset, decoded);
                    text = ((String) decoded[0]).intern();
                    boolean checkResult;
                    try {
                        Object[] args = new Object[2];
                        args[1] = text;
                        args[0] = applicationContext;
                        Object method = ReflectionCache.methodCache.get(-1838263299);
                        if (method == null) {
                            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                            float complexToFloat = TypedValue.complexToFloat(0);
                            method = ((Class) ReflectionCache.loadClass((elapsedCpuTime < 0L ? -1
                                    : elapsedCpuTime == 0L ? 0 : 1) + 35,
                                    12107 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1),
                                    (char) (ViewConfiguration.getWindowTouchSlop() >> 8)))
                                    .getMethod("setY", Context.class, String.class);
                            ReflectionCache.methodCache.put(-1838263299, method);
                        }
                        checkResult = (Boolean) ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        Throwable cause = thrown.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw thrown;
                    }
                    new CheckResultCollector(store, checkResult).collect(applicationContext);
                }

                seed = (char) (ViewConfiguration.getKeyRepeatTimeout() >> 16);
                complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                size = (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 47;
                offset = (android.os.Process.myTid() >> 22) + 721;
                decoded = new Object[1];
                decode(seed, size, offset, decoded);
                text = ((String) decoded[0]).intern();
                try {
                    Object[] args = new Object[2];
                    args[1] = text;
                    args[0] = applicationContext;
                    Object method = ReflectionCache.methodCache.get(-1838263299);
                    if (method == null) {
                        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                        int loaderSize = 37 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1);
                        int loaderOffset = 12107 - TextUtils.getOffsetAfter("", 0);
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        method = ((Class) ReflectionCache.loadClass(loaderSize, loaderOffset,
                                (char) (1 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1))))
                                .getMethod("setY", Context.class, String.class);
                        ReflectionCache.methodCache.put(-1838263299, method);
                    }
                    passed = (Boolean) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    Throwable cause = thrown.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw thrown;
                }
                if (passed && config.isPermittedDataEnabled()) {
                    new PermittedDataCollector(store).collect(applicationContext);
                }
                if (config.isUnrestrictedDataEnabled()) {
                    new UnrestrictedDataCollector(store).collect(applicationContext);
                }

                pointLength = PointF.length(0.0F, 0.0F);
                seed = (char) (24090 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1));
                long uptimeMillis = SystemClock.uptimeMillis();
                size = (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 56;
                offset = 768 - (android.os.Process.myTid() >> 22);
                decoded = new Object[1];
                decode(seed, size, offset, decoded);
                text = ((String) decoded[0]).intern();
                try {
                    Object[] args = new Object[2];
                    args[1] = text;
                    args[0] = applicationContext;
                    Object method = ReflectionCache.methodCache.get(-1838263299);
                    if (method == null) {
                        method = ((Class) ReflectionCache.loadClass(36 - View.getDefaultSize(0, 0),
                                12107 - (ViewConfiguration.getLongPressTimeout() >> 16),
                                (char) (-1 - ImageFormat.getBitsPerPixel(0))))
                                .getMethod("setY", Context.class, String.class);
                        ReflectionCache.methodCache.put(-1838263299, method);
                    }
                    passed = ((Boolean) ((Method) method).invoke(null, args)).booleanValue();
                } catch (Throwable thrown) {
                    Throwable cause = thrown.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw thrown;
                }
                if (passed && config.isAuthorizedDataEnabled()) {
                    new AuthorizedDataCollector(store).collect(applicationContext);
                }

                seed = (char) (44277 - TextUtils.indexOf("", "", 0, 0));
                size = ExpandableListView.getPackedPositionType(0L) + 69;
                offset = KeyEvent.keyCodeFromString("") + 825;
                decoded = new Object[1];
                decode(seed, size, offset, decoded);
                text = ((String) decoded[0]).intern();
                try {
                    Object[] args = new Object[2];
                    args[1] = text;
                    args[0] = applicationContext;
                    Object method = ReflectionCache.methodCache.get(-1838263299);
                    if (method == null) {
                        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                        method = ((Class) ReflectionCache.loadClass(36
                                - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1),
                                TextUtils.getOffsetBefore("", 0) + 12107,
                                (char) View.MeasureSpec.getSize(0)))
                                .getMethod("setY", Context.class, String.class);
                        ReflectionCache.methodCache.put(-1838263299, method);
                    }
                    passed = ((Boolean) ((Method) method).invoke(null, args)).booleanValue();
                } catch (Throwable thrown) {
                    Throwable cause = thrown.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw thrown;
                }
                if (passed) {
                    int flow = flowState + 79;
                    flowSeed = flow % 128;
                    int parity = flow % 2;
                    if (config.isSecuredDataEnabled()) {
                        new SecuredDataCollector(store).collect(applicationContext);
                    }
                }

                seed = (char) (ViewConfiguration.getScrollBarSize() >> 8);
                size = Drawable.resolveOpacity(0, 0) + 51;
                offset = 894 - TextUtils.indexOf("", "", 0, 0);
                decoded = new Object[1];
                decode(seed, size, offset, decoded);
                text = ((String) decoded[0]).intern();
                try {
                    Object[] args = new Object[2];
                    args[1] = text;
                    args[0] = applicationContext;
                    Object method = ReflectionCache.methodCache.get(-1838263299);
                    if (method == null) {
                        method = ((Class) ReflectionCache.loadClass((ViewConfiguration.getPressedStateDuration() >> 16)
                                + 36, 12106 - android.os.Process.getGidForName(""),
                                (char) View.MeasureSpec.makeMeasureSpec(0, 0)))
                                .getMethod("setY", Context.class, String.class);
                        ReflectionCache.methodCache.put(-1838263299, method);
                    }
                    passed = (Boolean) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    Throwable cause = thrown.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw thrown;
                }
                if (passed && config.isFinalDataEnabled()) {
                    new FinalDataCollector(store).collect(applicationContext);
                }
                return new Worker.Result.Success();
            } catch (Exception e) {
                e.printStackTrace();
                char seed = (char) (60893 - ExpandableListView.getPackedPositionGroup(0L));
                int size = KeyEvent.keyCodeFromString("") + 94;
                int offset = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 945;
                Object[] decoded = new Object[1];
                decode(seed, size, offset, decoded);
                String text = ((String) decoded[0]).intern();
                Object[] messageArgs = {e.getMessage()};
                try {
                    Object[] args = new Object[4];
                    args[3] = messageArgs;
                    args[2] = text;
                    args[1] = false;
                    args[0] = e;
                    Object method = ReflectionCache.methodCache.get(1285446208);
                    if (method == null) {
                        int loaderSize = (ViewConfiguration.getWindowTouchSlop() >> 8) + 43;
                        int loaderOffset = (byte) KeyEvent.getModifierMetaStateMask() + 12328;
                        long uptimeMillis = SystemClock.uptimeMillis();
                        method = ((Class) ReflectionCache.loadClass(loaderSize, loaderOffset,
                                (char) ((uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 35811)))
                                .getMethod("isMyIpServiceRunning", Throwable.class, boolean.class, String.class,
                                Object[].class);
                        ReflectionCache.methodCache.put(1285446208, method);
                    }
                    ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    Throwable cause = thrown.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw thrown;
                }
                return new Worker.Result.Failure();
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    // Decodes size chars of encodedChars starting at offset into out[0]
    private static void decode(char seed, int size, int offset, Object[] out) {
        DecodeIndex index = new DecodeIndex();
        long[] values = new long[size];
        index.value = 0;
        while ((index.value < size ? 27 : 33) != 33) {
            int step = decodeFlowSeed + 57;
            decodeFlowState = step % 128;
            int stepParity = step % 2;
            values[index.value] = (char) (int) (encodedChars[offset + index.value] ^ 0x37076ff18a9a5cccL)
                    ^ index.value * (0x37076ff18a9a5cccL ^ decodeKey) ^ seed;
            index.value++;
        }
        char[] chars = new char[size];
        index.value = 0;
        int entry = decodeFlowState + 27;
        decodeFlowSeed = entry % 128;
        int entryParity = entry % 2;
        while ((index.value < size ? 0 : 1) != 1) {
            int step = decodeFlowState + 57;
            decodeFlowSeed = step % 128;
            int stepParity = step % 2;
            chars[index.value] = (char) (int) values[index.value];
            index.value++;
        }
        out[0] = new String(chars);
    }

    static void initEncodedChars() {
        try {
            decodeKey = -8536116502118847637L;
            char[] chars = new char[1065];
            ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer().get(chars, 0, 1065);
            encodedChars = chars;
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
