package com.velvetec.client.worker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.velvetec.internal.ContextHolder;
import com.velvetec.internal.DecodeIndex;
import com.velvetec.internal.PreScanConfig;
import com.velvetec.internal.ReflectionCache;
import com.velvetec.internal.SdkVersion;
import com.velvetec.workmanager.OneTimeWorkRequest;
import com.velvetec.workmanager.Worker;
import com.velvetec.workmanager.datatypes.Data;
import com.velvetec.workmanager.datatypes.WorkerParameters;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class PreScanWifiAPsWorker extends Worker {
    private static final long decodeTimeandkey = 0x4db77b37c695a286L;
    private static int decodeSeed;
    private static int decodeCursor = 1;
    private static char stringKey0;
    private static char stringKey3;
    private static int branchCounter = 1;
    private static char stringKey1;
    private static char stringKey2;
    private static int[] cipherKeys;
    public static Handler callbackHandler;
    private static int branchState;
    public PreScanConfig config;
    public final String requestId;
    private Runnable timeoutRunnable;
    private Handler timeoutHandler;
    private CountDownLatch resultLatch;
    private BroadcastReceiver scanReceiver;

    static {
        initKeys();
        ViewConfiguration.getTouchSlop();
        int i = branchCounter + 11;
        branchState = i % 128;
        int i1 = i % 2;
    }

    public static void notifyResult(PreScanWifiAPsWorker preScanWifiAPsWorker) {
        int i = branchState + 75;
        branchCounter = i % 128;
        int i1 = i % 2;
        preScanWifiAPsWorker.releaseLatch();
        int i2 = branchCounter + 87;
        branchState = i2 % 128;
        int i3 = i2 % 2;
    }

    public static void unregisterReceiverOf(PreScanWifiAPsWorker preScanWifiAPsWorker) {
        int i = branchState + 125;
        branchCounter = i % 128;
        int i1 = i % 2 == 0 ? 0 : 1;
        preScanWifiAPsWorker.unregisterScanReceiver();
        if (i1 == 0) {
            try {
                int i2 = 36 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    public static Bundle buildRequestBundle(String str, Boolean bool) {
        int i = branchCounter + 101;
        branchState = i % 128;
        int i1 = i % 2;
        Bundle bundle = createRequestBundle(str, bool);
        int i2 = branchCounter + 73;
        branchState = i2 % 128;
        if ((i2 % 2 != 0 ? 1 : 0) != 0) {
            try {
                ((Object) null).hashCode();
                return bundle;
            } catch (Throwable e) {
                throw e;
            }
        }
        return bundle;
    }

    public static void cancelTimeoutOf(PreScanWifiAPsWorker preScanWifiAPsWorker) {
        int i = branchCounter + 63;
        branchState = i % 128;
        int i1 = i % 2;
        preScanWifiAPsWorker.cancelTimeout();
        int i2 = branchCounter + 93;
        branchState = i2 % 128;
        if ((i2 % 2 != 0 ? 0 : 1) != 0) {
            return;
        }
        try {
            ((Object) null).hashCode();
            return;
        } catch (Throwable e) {
            throw e;
        }
    }

    public static Bundle buildBaseBundle() {
        int i = branchCounter + 115;
        branchState = i % 128;
        int i1 = i % 2;
        Bundle baseBundle = createBaseBundle();
        int i2 = branchCounter + 113;
        branchState = i2 % 128;
        int i3 = i2 % 2;
        return baseBundle;
    }

    public static OneTimeWorkRequest createRequest(Handler handler, String str) {
        callbackHandler = handler;
        Data.Builder builder = new Data.Builder();
        int[] is = {};
        int i = (byte) KeyEvent.getModifierMetaStateMask() + 7;
        Object[] os = new Object[1];
        decodeIntArray(is, i, os);
        Data.Builder putString = builder.putString(((String) os[0]).intern(), str);
        OneTimeWorkRequest request = (OneTimeWorkRequest) ((OneTimeWorkRequest.Builder) ((OneTimeWorkRequest.Builder) new OneTimeWorkRequest.Builder(PreScanWifiAPsWorker.class).addTag("PreScanWifiAPsWorker")).setInputData(putString.build())).build();
        int i1 = branchCounter + 53;
        branchState = i1 % 128;
        if ((i1 % 2 != 0 ? 38 : 71) != 38) {
            return request;
        }
        try {
            int length = ((Object[]) null).length;
            return request;
        } catch (Throwable e) {
            throw e;
        }
    }

    public static OneTimeWorkRequest createDelayedRequest(Handler handler, String str, long delayMillis) {
        callbackHandler = handler;
        Data.Builder builder = new Data.Builder();
        int[] is = {};
        int i = TextUtils.indexOf("", "", 0, 0) + 6;
        Object[] os = new Object[1];
        decodeIntArray(is, i, os);
        Data.Builder putString = builder.putString(((String) os[0]).intern(), str);
        OneTimeWorkRequest request = (OneTimeWorkRequest) ((OneTimeWorkRequest.Builder) ((OneTimeWorkRequest.Builder) new OneTimeWorkRequest.Builder(PreScanWifiAPsWorker.class).setInitialDelay(delayMillis, TimeUnit.MILLISECONDS).addTag("PreScanWifiAPsWorker")).setInputData(putString.build())).build();
        int i1 = branchState + 65;
        branchCounter = i1 % 128;
        if ((i1 % 2 == 0 ? 67 : 38) != 67) {
            return request;
        }
        try {
            int length = ((Object[]) null).length;
            return request;
        } catch (Throwable e) {
            throw e;
        }
    }

    public PreScanWifiAPsWorker(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
        try {
            Data inputData = getInputData();
            int[] is = {};
            int i = 6 - (ViewConfiguration.getJumpTapTimeout() >> 16);
            Object[] os = new Object[1];
            decodeIntArray(is, i, os);
            this.requestId = inputData.getString(((String) os[0]).intern());
            this.timeoutRunnable = null;
            this.timeoutHandler = null;
            this.resultLatch = new CountDownLatch(1);
            BroadcastReceiver receiver;
            try {
                Object[] os1 = {this};
                Object o = ReflectionCache.cache.get(-1903899716);
                if (o == null) {
                    o = ((Class) ReflectionCache.loadClass((ViewConfiguration.getScrollBarFadeDuration() >> 16) + 55,
                            4505 - (android.os.Process.myTid() >> 22), (char) (8264 - Color.blue(0))))
                            .getDeclaredConstructor(PreScanWifiAPsWorker.class);
                    ReflectionCache.cache.put(-1903899716, o);
                }
                receiver = (BroadcastReceiver) ((Constructor) o).newInstance(os1);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            this.scanReceiver = receiver;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public Worker.Result doWork() {
        try {
            int[] is = {};
            int i = 15 - KeyEvent.keyCodeFromString("");
            Object[] os = new Object[1];
            decodeIntArray(is, i, os);
            String logPrefix = ((String) os[0]).intern();
            Throwable e;
            l1: {
                PreScanConfig scanConfig;
                try {
                    Object o = ReflectionCache.cache.get(-855412836);
                    if (o == null) {
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        o = ((Class) ReflectionCache.loadClass((elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 35,
                                12107 - TextUtils.indexOf("", "", 0, 0), (char) (48 - AndroidCharacter.getMirror('0'))))
                                .getMethod("ResultCallback", null);
                        ReflectionCache.cache.put(-855412836, o);
                    }
                    scanConfig = (PreScanConfig) ((Method) o).invoke(null, null);
                } catch (Throwable e1) {
                    try {
                        Throwable cause = e1.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e1;
                    } catch (Exception e2) {
                        e = e2;
                        break l1;
                    }
                }
                Worker.Result result;
                l2: {
                    l3: {
                        try {
                            this.config = scanConfig;
                            if (scanConfig == null) {
                                StringBuilder sb = new StringBuilder().append(logPrefix).append(this.requestId);
                                int i1 = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 16;
                                Object[] os1 = new Object[1];
                                decodeString("", i1, os1);
                                String message = sb.append(((String) os1[0]).intern()).toString();
                                try {
                                    Object[] os2 = {message};
                                    Object o = ReflectionCache.cache.get(-614326258);
                                    if (o == null) {
                                        o = ((Class) ReflectionCache.loadClass(-16777173 - Color.rgb(0, 0, 0),
                                                12327 - View.resolveSize(0, 0),
                                                (char) (ExpandableListView.getPackedPositionType(0L) + 35812)))
                                                .getMethod("Api$AnyClient", String.class);
                                        ReflectionCache.cache.put(-614326258, o);
                                    }
                                    ((Method) o).invoke(null, os2);
                                } catch (Throwable e1) {
                                    Throwable cause = e1.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw e1;
                                }
                                result = Worker.Result.success();
                                break l2;
                            }
                            StringBuilder sb2 = new StringBuilder().append(logPrefix).append(this.requestId);
                            int[] is1 = {};
                            int i1 = TextUtils.indexOf("", "", 0, 0) + 22;
                            Object[] os1 = new Object[1];
                            decodeIntArray(is1, i1, os1);
                            StringBuilder sb3 = sb2.append(((String) os1[0]).intern())
                                    .append(this.config.enabled);
                            int i2 = (ViewConfiguration.getEdgeSlop() >> 16) + 26;
                            Object[] os2 = new Object[1];
                            decodeString("", i2, os2);
                            StringBuilder sb4 = sb3.append(((String) os2[0]).intern())
                                    .append(this.config.details);
                            int i3 = 12 - KeyEvent.getDeadChar(0, 0);
                            Object[] os3 = new Object[1];
                            decodeString("", i3, os3);
                            String message = sb4.append(((String) os3[0]).intern()).append(this.config.timeoutMillis)
                                    .toString();
                            try {
                                Object[] os4 = {message};
                                Object o = ReflectionCache.cache.get(-614326258);
                                if (o == null) {
                                    o = ((Class) ReflectionCache.loadClass(43 - (ViewConfiguration.getKeyRepeatTimeout() >> 16),
                                            12327 - Color.alpha(0),
                                            (char) (35812 - (ViewConfiguration.getScrollBarSize() >> 8))))
                                            .getMethod("Api$AnyClient", String.class);
                                    ReflectionCache.cache.put(-614326258, o);
                                }
                                ((Method) o).invoke(null, os4);
                            } catch (Throwable e1) {
                                Throwable cause = e1.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e1;
                            }
                            if ((this.config.enabled ? 99 : 24) != 99) {
                                break l3;
                            }
                        } catch (Exception e1) {
                            e = e1;
                            break l1;
                        }
                        int i1 = branchState + 73;
                        branchCounter = i1 % 128;
                        int i2 = i1 % 2;
                        l4: {
                            boolean enabledForRequest;
                            try {
                                if ((i2 == 0 ? 1 : 0) == 0) {
                                    if ((this.config.isEnabledFor(this.requestId) ? 28 : 51) != 51) {
                                        break l4;
                                    }
                                    break l3;
                                }
                                enabledForRequest = this.config.isEnabledFor(this.requestId);
                            } catch (Exception e1) {
                                e = e1;
                                break l1;
                            }
                            int i3;
                            try {
                                try {
                                    ((Object) null).hashCode();
                                    i3 = enabledForRequest ? 0 : 1;
                                } catch (Exception e1) {
                                    e = e1;
                                    break l1;
                                }
                            } catch (Throwable e1) {
                                throw e1;
                            }
                            try {
                                if (i3 == 1) {
                                    break l3;
                                }
                            } catch (Exception e1) {
                                e = e1;
                                break l1;
                            }
                        }
                        try {
                            if (this.config.timeoutMillis <= 0) {
                                break l3;
                            }
                            long longValue;
                            try {
                                Object o = ReflectionCache.cache.get(-148979471);
                                if (o == null) {
                                    o = ((Class) ReflectionCache.loadClass(View.resolveSizeAndState(0, 0, 0) + 36,
                                            12107 - Color.blue(0), (char) (android.os.Process.myTid() >> 22)))
                                            .getMethod("setY", null);
                                    ReflectionCache.cache.put(-148979471, o);
                                }
                                longValue = (Long) ((Method) o).invoke(null, null);
                            } catch (Throwable e1) {
                                Throwable cause = e1.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e1;
                            }
                            long longValue1;
                            try {
                                Object o = ReflectionCache.cache.get(1016688309);
                                if (o == null) {
                                    float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                    long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                    o = ((Class) ReflectionCache.loadClass(42
                                            - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1),
                                            12938
                                            - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1),
                                            (char) (57097 - (byte) KeyEvent.getModifierMetaStateMask())))
                                            .getMethod("requestGeolocation", null);
                                    ReflectionCache.cache.put(1016688309, o);
                                }
                                longValue1 = (Long) ((Method) o).invoke(null, null);
                            } catch (Throwable e1) {
                                Throwable cause = e1.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e1;
                            }
                            long elapsed = longValue1 - longValue;
                            StringBuilder sb = new StringBuilder().append(logPrefix).append(this.requestId);
                            int i3 = TextUtils.getOffsetBefore("", 0) + 21;
                            Object[] os1 = new Object[1];
                            decodeString("", i3, os1);
                            StringBuilder sb2 = sb.append(((String) os1[0]).intern())
                                    .append(this.config.maxAgeMillis);
                            long elapsedRealtime = SystemClock.elapsedRealtime();
                            int i4 = 18 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1);
                            Object[] os2 = new Object[1];
                            decodeString("", i4, os2);
                            String message = sb2.append(((String) os2[0]).intern()).append(elapsed).toString();
                            try {
                                Object[] os3 = {message};
                                Object o = ReflectionCache.cache.get(-614326258);
                                if (o == null) {
                                    int i5 = (KeyEvent.getMaxKeyCode() >> 16) + 43;
                                    int i6 = Gravity.getAbsoluteGravity(0, 0) + 12327;
                                    long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                    o = ((Class) ReflectionCache.loadClass(i5, i6,
                                            (char) ((zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1)
                                            + 35811))).getMethod("Api$AnyClient", String.class);
                                    ReflectionCache.cache.put(-614326258, o);
                                }
                                ((Method) o).invoke(null, os3);
                            } catch (Throwable e1) {
                                Throwable cause = e1.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e1;
                            }
                            if (elapsed <= this.config.maxAgeMillis) {
                                StringBuilder sb3 = new StringBuilder().append(logPrefix).append(this.requestId);
                                int i5 = 43 - ImageFormat.getBitsPerPixel(0);
                                Object[] os3 = new Object[1];
                                decodeString("", i5, os3);
                                String message2 = sb3.append(((String) os3[0]).intern()).toString();
                                try {
                                    Object[] os4 = {message2};
                                    Object o = ReflectionCache.cache.get(-614326258);
                                    if (o == null) {
                                        float minVolume = AudioTrack.getMinVolume();
                                        long uptimeMillis = SystemClock.uptimeMillis();
                                        o = ((Class) ReflectionCache.loadClass((minVolume > 0.0F ? 1
                                                : minVolume == 0.0F ? 0 : -1) + 43,
                                                (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 12326,
                                                (char) (35812 - View.resolveSizeAndState(0, 0, 0))))
                                                .getMethod("Api$AnyClient", String.class);
                                        ReflectionCache.cache.put(-614326258, o);
                                    }
                                    ((Method) o).invoke(null, os4);
                                } catch (Throwable e1) {
                                    Throwable cause = e1.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw e1;
                                }
                                return Worker.Result.success();
                            }
                            scheduleTimeout(this.config.timeoutMillis);
                            startScan();
                            awaitResult(this.config.timeoutMillis);
                        } catch (Exception e1) {
                            e = e1;
                            break l1;
                        }
                        Worker.Result result1 = Worker.Result.success();
                        int i3 = branchState + 51;
                        branchCounter = i3 % 128;
                        if (i3 % 2 == 0) {
                            try {
                                ((Object) null).hashCode();
                                return result1;
                            } catch (Throwable e1) {
                                throw e1;
                            }
                        }
                        return result1;
                    }
                    Worker.Result result1;
                    try {
                        StringBuilder sb = new StringBuilder().append(logPrefix).append(this.requestId);
                        int i1 = (ViewConfiguration.getTouchSlop() >> 8) + 25;
                        Object[] os1 = new Object[1];
                        decodeString("", i1, os1);
                        String message = sb.append(((String) os1[0]).intern()).toString();
                        try {
                            Object[] os2 = {message};
                            Object o = ReflectionCache.cache.get(-614326258);
                            if (o == null) {
                                o = ((Class) ReflectionCache.loadClass(Color.argb(0, 0, 0, 0) + 43, Color.green(0) + 12327,
                                        (char) (KeyEvent.getDeadChar(0, 0) + 35812)))
                                        .getMethod("Api$AnyClient", String.class);
                                ReflectionCache.cache.put(-614326258, o);
                            }
                            ((Method) o).invoke(null, os2);
                        } catch (Throwable e1) {
                            Throwable cause = e1.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e1;
                        }
                        result1 = Worker.Result.success();
                    } catch (Exception e1) {
                        e = e1;
                        break l1;
                    }
                    int i1 = branchState + 105;
                    branchCounter = i1 % 128;
                    int i2 = i1 % 2;
                    return result1;
                }
                int i1 = branchCounter + 53;
                branchState = i1 % 128;
                int i2 = i1 % 2;
                return result;
            }
            unregisterScanReceiver();
            cancelTimeout();
            StringBuilder sb = new StringBuilder().append(logPrefix).append(this.requestId);
            int i1 = TextUtils.indexOf("", '0') + 67;
            Object[] os1 = new Object[1];
            decodeString("", i1, os1);
            String message = sb.append(((String) os1[0]).intern()).toString();
            Object[] os2 = {e.getMessage()};
            try {
                Object[] os3 = new Object[4];
                os3[3] = os2;
                os3[2] = message;
                os3[1] = false;
                os3[0] = e;
                Object o = ReflectionCache.cache.get(1285446208);
                if (o == null) {
                    o = ((Class) ReflectionCache.loadClass(43 - View.resolveSizeAndState(0, 0, 0),
                            12327 - KeyEvent.keyCodeFromString(""),
                            (char) (35812 - (ViewConfiguration.getScrollDefaultDelay() >> 16))))
                            .getMethod("isMyIpServiceRunning", Throwable.class, boolean.class, String.class,
                            Object[].class);
                    ReflectionCache.cache.put(1285446208, o);
                }
                ((Method) o).invoke(null, os3);
            } catch (Throwable e1) {
                Throwable cause = e1.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e1;
            }
            return Worker.Result.success();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private void startScan() {
        try {
            int i = branchCounter + 11;
            branchState = i % 128;
            Context context;
            if ((i % 2 != 0 ? 1 : 0) != 0) {
                WeakReference<Context> contextRef = ContextHolder.contextRef;
                try {
                    int length = ((Object[]) null).length;
                } catch (Throwable e) {
                    throw e;
                }
                if (contextRef != null) {
                    context = ContextHolder.contextRef.get();
                } else {
                    context = null;
                }
            } else if (ContextHolder.contextRef != null) {
                context = ContextHolder.contextRef.get();
            } else {
                context = null;
            }
            if (context != null) {
                IntentFilter intentFilter = new IntentFilter();
                int i1 = Drawable.resolveOpacity(0, 0) + 29;
                Object[] os = new Object[1];
                decodeString("", i1, os);
                intentFilter.addAction(((String) os[0]).intern());
                if (SdkVersion.requiresExportFlag()) {
                    context.registerReceiver(this.scanReceiver, intentFilter, 4);
                } else {
                    context.registerReceiver(this.scanReceiver, intentFilter);
                }
                boolean shouldRequest;
                try {
                    Object o = ReflectionCache.cache.get(-280170570);
                    if (o == null) {
                        int i2 = (android.os.Process.myTid() >> 22) + 42;
                        int i3 = -16764277 - Color.rgb(0, 0, 0);
                        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                        o = ((Class) ReflectionCache.loadClass(i2, i3,
                                (char) ((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 57097)))
                                .getMethod("setZ", null);
                        ReflectionCache.cache.put(-280170570, o);
                    }
                    shouldRequest = (Boolean) ((Method) o).invoke(null, null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                Bundle bundle = createScanBundle(this.requestId, shouldRequest);
                Handler handler = PreScanWifiAPsWorker.callbackHandler;
                try {
                    Object[] os1 = new Object[2];
                    os1[1] = bundle;
                    os1[0] = handler;
                    Object o = ReflectionCache.cache.get(-1691342031);
                    if (o == null) {
                        float scrollFriction = ViewConfiguration.getScrollFriction();
                        o = ((Class) ReflectionCache.loadClass(43
                                - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                                Color.argb(0, 0, 0, 0) + 12939, (char) (KeyEvent.getDeadChar(0, 0) + 57098)))
                                .getMethod("Api$AnyClient", Handler.class, Bundle.class);
                        ReflectionCache.cache.put(-1691342031, o);
                    }
                    ((Method) o).invoke(null, os1);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                StringBuilder sb = new StringBuilder();
                int[] is = {};
                int i2 = 15 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
                Object[] os1 = new Object[1];
                decodeIntArray(is, i2, os1);
                StringBuilder sb2 = sb.append(((String) os1[0]).intern()).append(this.requestId);
                int i3 = TextUtils.indexOf("", '0', 0, 0) + 23;
                Object[] os2 = new Object[1];
                decodeString("", i3, os2);
                String message = sb2.append(((String) os2[0]).intern()).append(shouldRequest).toString();
                try {
                    Object[] os3 = {message};
                    Object o = ReflectionCache.cache.get(-614326258);
                    if (o == null) {
                        int i4 = View.resolveSize(0, 0) + 43;
                        int i5 = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 12327;
                        float maxVolume = AudioTrack.getMaxVolume();
                        o = ((Class) ReflectionCache.loadClass(i4, i5,
                                (char) ((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 35811)))
                                .getMethod("Api$AnyClient", String.class);
                        ReflectionCache.cache.put(-614326258, o);
                    }
                    ((Method) o).invoke(null, os3);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                if (shouldRequest) {
                    long longValue;
                    try {
                        Object o = ReflectionCache.cache.get(1016688309);
                        if (o == null) {
                            o = ((Class) ReflectionCache.loadClass(42 - (ViewConfiguration.getScrollBarSize() >> 8),
                                    12939 - (ViewConfiguration.getScrollDefaultDelay() >> 16),
                                    (char) (57098 - KeyEvent.keyCodeFromString(""))))
                                    .getMethod("requestGeolocation", null);
                            ReflectionCache.cache.put(1016688309, o);
                        }
                        longValue = (Long) ((Method) o).invoke(null, null);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    try {
                        Object[] os3 = {longValue};
                        Object o = ReflectionCache.cache.get(-747994636);
                        if (o == null) {
                            int i4 = 36 - View.MeasureSpec.getMode(0);
                            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                            o = ((Class) ReflectionCache.loadClass(i4,
                                    12108 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1),
                                    (char) (ViewConfiguration.getFadingEdgeLength() >> 16)))
                                    .getMethod("ResultCallback", long.class);
                            ReflectionCache.cache.put(-747994636, o);
                        }
                        ((Method) o).invoke(null, os3);
                        return;
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                }
                unregisterScanReceiver();
                cancelTimeout();
                int i4 = branchState + 43;
                branchCounter = i4 % 128;
                if ((i4 % 2 == 0 ? 24 : 46) != 46) {
                    try {
                        int i5 = 78 / 0;
                        return;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
                return;
            }
            StringBuilder sb = new StringBuilder();
            int[] is = {};
            float length = PointF.length(0.0F, 0.0F);
            int i1 = (length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 15;
            Object[] os = new Object[1];
            decodeIntArray(is, i1, os);
            StringBuilder sb2 = sb.append(((String) os[0]).intern()).append(this.requestId);
            int i2 = (ViewConfiguration.getTapTimeout() >> 16) + 17;
            Object[] os1 = new Object[1];
            decodeString("", i2, os1);
            String message = sb2.append(((String) os1[0]).intern()).toString();
            try {
                Object[] os2 = {message};
                Object o = ReflectionCache.cache.get(-614326258);
                if (o == null) {
                    int i3 = (ViewConfiguration.getTapTimeout() >> 16) + 43;
                    long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                    o = ((Class) ReflectionCache.loadClass(i3,
                            (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) + 12326,
                            (char) (AndroidCharacter.getMirror('0') + 35764))).getMethod("Api$AnyClient", String.class);
                    ReflectionCache.cache.put(-614326258, o);
                }
                ((Method) o).invoke(null, os2);
                return;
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

    private void unregisterScanReceiver() {
        int i = branchCounter + 77;
        branchState = i % 128;
        int i1 = i % 2;
        Throwable e;
        l1: {
            Context context;
            l2: {
                try {
                    if ((ContextHolder.contextRef == null ? 0 : 1) == 1) {
                        context = ContextHolder.contextRef.get();
                        break l2;
                    }
                } catch (Exception e1) {
                    e = e1;
                    break l1;
                }
                int i2 = branchCounter + 65;
                int i3 = i2 % 128;
                branchState = i3;
                if ((i2 % 2 != 0 ? 0 : 1) != 1) {
                    try {
                        try {
                            int i4 = 93 / 0;
                        } catch (Exception e1) {
                            e = e1;
                            break l1;
                        }
                    } catch (Throwable e1) {
                        throw e1;
                    }
                }
                context = null;
                i3 += 111;
                branchCounter = i3 % 128;
                int i4 = i3 % 2;
            }
            if ((context != null ? 50 : 91) != 50) {
                return;
            }
            int i2 = branchCounter + 45;
            branchState = i2 % 128;
            int i3 = i2 % 2;
            try {
                BroadcastReceiver broadcastReceiver = this.scanReceiver;
                if (broadcastReceiver != null) {
                    context.unregisterReceiver(broadcastReceiver);
                }
                return;
            } catch (Exception e1) {
                e = e1;
            }
        }
        e.printStackTrace();
    }

    private void scheduleTimeout(int i) {
        try {
            StringBuilder sb = new StringBuilder();
            int[] is = {};
            int i1 = Gravity.getAbsoluteGravity(0, 0) + 15;
            Object[] os = new Object[1];
            decodeIntArray(is, i1, os);
            StringBuilder sb2 = sb.append(((String) os[0]).intern()).append(this.requestId);
            int i2 = 22 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
            Object[] os1 = new Object[1];
            decodeString("", i2, os1);
            String message = sb2.append(((String) os1[0]).intern()).toString();
            try {
                Object[] os2 = {message};
                Object o = ReflectionCache.cache.get(-614326258);
                if (o == null) {
                    o = ((Class) ReflectionCache.loadClass((ViewConfiguration.getTapTimeout() >> 16) + 43,
                            12327 - View.getDefaultSize(0, 0), (char) (35811 - TextUtils.indexOf("", '0', 0, 0))))
                            .getMethod("Api$AnyClient", String.class);
                    ReflectionCache.cache.put(-614326258, o);
                }
                ((Method) o).invoke(null, os2);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            Runnable runnable;
            try {
                Object[] os2 = {this};
                Object o = ReflectionCache.cache.get(-525828717);
                if (o == null) {
                    o = ((Class) ReflectionCache.loadClass(TextUtils.indexOf("", "") + 56,
                            4560 - (ViewConfiguration.getDoubleTapTimeout() >> 16),
                            (char) (57832 - (ViewConfiguration.getKeyRepeatDelay() >> 16))))
                            .getDeclaredConstructor(PreScanWifiAPsWorker.class);
                    ReflectionCache.cache.put(-525828717, o);
                }
                runnable = (Runnable) ((Constructor) o).newInstance(os2);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            this.timeoutRunnable = runnable;
            Handler handler = new Handler(Looper.getMainLooper());
            this.timeoutHandler = handler;
            handler.postDelayed(this.timeoutRunnable, i);
            int i3 = branchState + 39;
            branchCounter = i3 % 128;
            int i4 = i3 % 2;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private void cancelTimeout() {
        try {
            StringBuilder sb = new StringBuilder();
            int[] is = {};
            float maxVolume = AudioTrack.getMaxVolume();
            int i = (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 14;
            int i1 = 1;
            Object[] os = new Object[1];
            decodeIntArray(is, i, os);
            StringBuilder sb2 = sb.append(((String) os[0]).intern()).append(this.requestId);
            int i2 = 23 - (ViewConfiguration.getFadingEdgeLength() >> 16);
            Object[] os1 = new Object[1];
            decodeString("", i2, os1);
            String message = sb2.append(((String) os1[0]).intern()).toString();
            try {
                Object[] os2 = {message};
                Object o = ReflectionCache.cache.get(-614326258);
                if (o == null) {
                    int i3 = 43 - (ViewConfiguration.getFadingEdgeLength() >> 16);
                    float complexToFloat = TypedValue.complexToFloat(0);
                    o = ((Class) ReflectionCache.loadClass(i3,
                            (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 12327,
                            (char) (35811 - ImageFormat.getBitsPerPixel(0)))).getMethod("Api$AnyClient", String.class);
                    ReflectionCache.cache.put(-614326258, o);
                }
                ((Method) o).invoke(null, os2);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            Runnable runnable = this.timeoutRunnable;
            if (runnable != null) {
                int i3 = branchCounter + 115;
                branchState = i3 % 128;
                if (i3 % 2 != 0) {
                    Handler handler = this.timeoutHandler;
                    int i4;
                    try {
                        int i5 = 57 / 0;
                        i4 = handler != null ? 0 : i1;
                    } catch (Throwable e) {
                        throw e;
                    }
                    if (i4 != 0) {
                        return;
                    }
                } else if (this.timeoutHandler == null) {
                    return;
                }
                l1: {
                    try {
                        this.timeoutHandler.removeCallbacks(runnable);
                    } catch (Exception e) {
                        break l1;
                    }
                    int i4 = branchCounter + 27;
                    branchState = i4 % 128;
                    int i5 = i4 % 2;
                }
                this.timeoutRunnable = null;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static Bundle createScanBundle(String str, boolean z) {
        try {
            Bundle bundle = new Bundle();
            int i = 4 - TextUtils.indexOf("", "", 0, 0);
            Object[] os = new Object[1];
            decodeString("", i, os);
            String key = ((String) os[0]).intern();
            int[] is = {};
            int i1 = (ViewConfiguration.getFadingEdgeLength() >> 16) + 21;
            Object[] os1 = new Object[1];
            decodeIntArray(is, i1, os1);
            bundle.putString(key, ((String) os1[0]).intern());
            int[] is1 = {1442417648, 810369237};
            int i2 = 2 - (ViewConfiguration.getFadingEdgeLength() >> 16);
            Object[] os2 = new Object[1];
            decodeIntArray(is1, i2, os2);
            String timeKey = ((String) os2[0]).intern();
            long longValue;
            try {
                Object o = ReflectionCache.cache.get(1016688309);
                if (o == null) {
                    o = ((Class) ReflectionCache.loadClass((ViewConfiguration.getTouchSlop() >> 8) + 42,
                            (ViewConfiguration.getJumpTapTimeout() >> 16) + 12939,
                            (char) (57098 - (ViewConfiguration.getWindowTouchSlop() >> 8))))
                            .getMethod("requestGeolocation", null);
                    ReflectionCache.cache.put(1016688309, o);
                }
                longValue = (Long) ((Method) o).invoke(null, null);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            bundle.putLong(timeKey, longValue);
            int[] is2 = {};
            int i3 = 5 - ExpandableListView.getPackedPositionChild(0L);
            Object[] os3 = new Object[1];
            decodeIntArray(is2, i3, os3);
            bundle.putString(((String) os3[0]).intern(), str);
            int[] is3 = {};
            long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
            int i4 = (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 6;
            Object[] os4 = new Object[1];
            decodeIntArray(is3, i4, os4);
            bundle.putBoolean(((String) os4[0]).intern(), z);
            int i5 = branchCounter + 31;
            branchState = i5 % 128;
            int i6 = i5 % 2;
            return bundle;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static Bundle createRequestBundle(String str, Boolean bool) {
        try {
            Bundle bundle = new Bundle();
            int i = KeyEvent.keyCodeFromString("") + 4;
            Object[] os = new Object[1];
            decodeString("", i, os);
            String key = ((String) os[0]).intern();
            int[] is = {};
            int i1 = View.MeasureSpec.getMode(0) + 19;
            Object[] os1 = new Object[1];
            decodeIntArray(is, i1, os1);
            bundle.putString(key, ((String) os1[0]).intern());
            int[] is1 = {1442417648, 810369237};
            int i2 = 2 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
            Object[] os2 = new Object[1];
            decodeIntArray(is1, i2, os2);
            String timeKey = ((String) os2[0]).intern();
            long longValue;
            try {
                Object o = ReflectionCache.cache.get(1016688309);
                if (o == null) {
                    int i3 = (ViewConfiguration.getFadingEdgeLength() >> 16) + 42;
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    o = ((Class) ReflectionCache.loadClass(i3,
                            (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 12938,
                            (char) (View.MeasureSpec.getSize(0) + 57098))).getMethod("requestGeolocation", null);
                    ReflectionCache.cache.put(1016688309, o);
                }
                longValue = (Long) ((Method) o).invoke(null, null);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            bundle.putLong(timeKey, longValue);
            int[] is2 = {};
            int i3 = 6 - TextUtils.indexOf("", "");
            Object[] os3 = new Object[1];
            decodeIntArray(is2, i3, os3);
            bundle.putString(((String) os3[0]).intern(), str);
            if ((bool != null ? 1 : 0) != 0) {
                int i4 = branchCounter + 1;
                branchState = i4 % 128;
                Object o;
                if ((i4 % 2 != 0 ? 0 : 1) != 1) {
                    int[] is3 = {};
                    int i5 = 4 << TextUtils.lastIndexOf("", '\u0001', 0);
                    Object[] os4 = new Object[1];
                    decodeIntArray(is3, i5, os4);
                    o = os4[0];
                } else {
                    int[] is3 = {};
                    int i5 = 5 - TextUtils.lastIndexOf("", '0', 0);
                    Object[] os4 = new Object[1];
                    decodeIntArray(is3, i5, os4);
                    o = os4[0];
                }
                bundle.putBoolean(((String) o).intern(), bool);
                int i5 = branchCounter + 39;
                branchState = i5 % 128;
                int i6 = i5 % 2;
            }
            int i4 = branchCounter + 43;
            branchState = i4 % 128;
            if (i4 % 2 != 0) {
                try {
                    int length = ((Object[]) null).length;
                    return bundle;
                } catch (Throwable e) {
                    throw e;
                }
            }
            return bundle;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static Bundle createBaseBundle() {
        try {
            Bundle bundle = new Bundle();
            int i = 4 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
            Object[] os = new Object[1];
            decodeString("", i, os);
            String key = ((String) os[0]).intern();
            int[] is = {};
            int i1 = 23 - (ViewConfiguration.getPressedStateDuration() >> 16);
            Object[] os1 = new Object[1];
            decodeIntArray(is, i1, os1);
            bundle.putString(key, ((String) os1[0]).intern());
            int[] is1 = {1442417648, 810369237};
            int i2 = 1 - MotionEvent.axisFromString("");
            Object[] os2 = new Object[1];
            decodeIntArray(is1, i2, os2);
            String timeKey = ((String) os2[0]).intern();
            long longValue;
            try {
                Object o = ReflectionCache.cache.get(1016688309);
                if (o == null) {
                    o = ((Class) ReflectionCache.loadClass(Color.blue(0) + 42, TextUtils.getOffsetBefore("", 0) + 12939,
                            (char) (57098 - (ViewConfiguration.getTapTimeout() >> 16))))
                            .getMethod("requestGeolocation", null);
                    ReflectionCache.cache.put(1016688309, o);
                }
                longValue = (Long) ((Method) o).invoke(null, null);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            bundle.putLong(timeKey, longValue);
            int i3 = branchCounter + 35;
            branchState = i3 % 128;
            int i4 = i3 % 2;
            return bundle;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private void awaitResult(int i) throws InterruptedException {
        int i1 = branchCounter + 47;
        branchState = i1 % 128;
        int i2 = i1 % 2;
        this.resultLatch.await(i, TimeUnit.MILLISECONDS);
        int i3 = branchState + 115;
        branchCounter = i3 % 128;
        if ((i3 % 2 == 0 ? 0 : 1) != 0) {
            return;
        }
        try {
            int i4 = 67 / 0;
            return;
        } catch (Throwable e) {
            throw e;
        }
    }

    private void releaseLatch() {
        int i = branchCounter + 73;
        branchState = i % 128;
        int i1 = i % 2;
        this.resultLatch.countDown();
        int i2 = branchCounter + 35;
        branchState = i2 % 128;
        int i3 = i2 % 2;
    }

    // Decodes a string packed as pairs of ints with an 18-word key schedule.
    private static void decodeIntArray(int[] props, int length, Object[] obj) {
        com.velvetec.internal.Data sthnvs = new com.velvetec.internal.Data();
        char[] sthnas = new char[4];
        char[] sthtmp = new char[props.length * 2];
        int[] sthkeys = cipherKeys;
        if (sthkeys != null) {
            int keyCount = sthkeys.length;
            int[] decodedKeys = new int[keyCount];
            for (int i1 = 0; (i1 < keyCount ? 1 : 0) == 1; i1++) {
                decodedKeys[i1] = (int) (sthkeys[i1] ^ decodeTimeandkey);
            }
            sthkeys = decodedKeys;
        }
        int keyCount = sthkeys.length;
        int[] sthkeystmp = new int[keyCount];
        int[] sourceKeys = cipherKeys;
        if ((sourceKeys != null ? 0 : 56) != 56) {
            int i1 = decodeCursor + 69;
            decodeSeed = i1 % 128;
            int i2 = i1 % 2;
            int sourceCount = sourceKeys.length;
            int[] decodedSource = new int[sourceCount];
            for (int i3 = 0; i3 < sourceCount; i3++) {
                int i4 = decodeCursor + 115;
                decodeSeed = i4 % 128;
                int i5 = i4 % 2;
                decodedSource[i3] = (int) (sourceKeys[i3] ^ decodeTimeandkey);
            }
            sourceKeys = decodedSource;
        }
        System.arraycopy(sourceKeys, 0, sthkeystmp, 0, keyCount);
        sthnvs.index = 0;
        while (sthnvs.index < props.length) {
            sthnas[0] = (char) (props[sthnvs.index] >> 16);
            sthnas[1] = (char) props[sthnvs.index];
            sthnas[2] = (char) (props[sthnvs.index + 1] >> 16);
            sthnas[3] = (char) props[sthnvs.index + 1];
            sthnvs.left = (sthnas[0] << 16) + sthnas[1];
            sthnvs.right = (sthnas[2] << 16) + sthnas[3];
            com.velvetec.internal.Data.mixKeys(sthkeystmp);
            for (int i4 = 0; (i4 < 16 ? 1 : 0) == 1; i4++) {
                sthnvs.left ^= sthkeystmp[i4];
                sthnvs.right = com.velvetec.internal.Data.roundFunction(sthnvs.left) ^ sthnvs.right;
                int swap = sthnvs.left;
                sthnvs.left = sthnvs.right;
                sthnvs.right = swap;
            }
            int swap = sthnvs.left;
            sthnvs.left = sthnvs.right;
            sthnvs.right = swap;
            sthnvs.right ^= sthkeystmp[16];
            sthnvs.left ^= sthkeystmp[17];
            int a = sthnvs.left;
            int b = sthnvs.right;
            sthnas[0] = (char) (sthnvs.left >>> 16);
            sthnas[1] = (char) sthnvs.left;
            sthnas[2] = (char) (sthnvs.right >>> 16);
            sthnas[3] = (char) sthnvs.right;
            com.velvetec.internal.Data.mixKeys(sthkeystmp);
            sthtmp[sthnvs.index * 2] = sthnas[0];
            sthtmp[sthnvs.index * 2 + 1] = sthnas[1];
            sthtmp[sthnvs.index * 2 + 2] = sthnas[2];
            sthtmp[sthnvs.index * 2 + 3] = sthnas[3];
            sthnvs.index += 2;
        }
        obj[0] = new String(sthtmp, 0, length);
    }

    // Decodes a string encrypted in two-char blocks with a 16-round cipher.
    private static void decodeString(String str, int i, Object[] objArr) {
        int i1 = decodeSeed + 109;
        decodeCursor = i1 % 128;
        Object chars;
        if ((i1 % 2 == 0 ? 79 : 50) != 79) {
            if ((str != null ? 0 : 1) != 0) {
                chars = str;
            } else {
                chars = str.toCharArray();
            }
        } else {
            try {
                ((Object) null).hashCode();
            } catch (Throwable e) {
                throw e;
            }
            if (str == null) {
                chars = str;
            } else {
                chars = str.toCharArray();
            }
        }
        char[] objStr = (char[]) chars;
        DecodeIndex sthidx = new DecodeIndex();
        char[] sthtmp = new char[objStr.length];
        sthidx.position = 0;
        char[] sthnas = new char[2];
        while (sthidx.position < objStr.length) {
            sthnas[0] = objStr[sthidx.position];
            sthnas[1] = objStr[sthidx.position + 1];
            int sthkey = 58224;
            for (int k = 0; (k < 16 ? 62 : 73) == 62; k++) {
                sthnas[1] -= sthnas[0] + sthkey ^ (sthnas[0] << 4) + (char) (int) (stringKey0 ^ 0x6a954a91e6871b14L)
                        ^ (sthnas[0] >>> 5) + (char) (int) (stringKey1 ^ 0x6a954a91e6871b14L);
                sthnas[0] -= sthnas[1] + sthkey ^ (sthnas[1] << 4) + (char) (int) (stringKey2 ^ 0x6a954a91e6871b14L)
                        ^ (sthnas[1] >>> 5) + (char) (int) (stringKey3 ^ 0x6a954a91e6871b14L);
                sthkey -= 40503;
            }
            sthtmp[sthidx.position] = sthnas[0];
            sthtmp[sthidx.position + 1] = sthnas[1];
            sthidx.position += 2;
            int i3 = decodeCursor + 125;
            decodeSeed = i3 % 128;
            int i4 = i3 % 2;
        }
        objArr[0] = new String(sthtmp, 0, i);
    }

    static void initKeys() {
        cipherKeys = new int[]{};
        stringKey2 = (char) 6815;
        stringKey3 = (char) 32375;
        stringKey1 = (char) 27326;
        stringKey0 = (char) 530;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
