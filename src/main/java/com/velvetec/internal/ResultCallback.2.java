package com.velvetec.internal;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.Process;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;
import java.net.UnknownHostException;

public final class ResultCallback {
	private int status;
	private String host;
	private String prefix;
	private String suffix;
	private String key;
	private String value;
	private byte[] salt;
    private String hash;
    private byte[] payload;
    private String decodedA;
    private int index;
    private String label;
    private int offset;
    // Key of the single-character cipher
    private static int mask;
    private static int s2;
    // Keys of the pair cipher
    private static char d1;
    private static char d2;
    private static char d3;
    private static char d4;
    // Obfuscation state counters
    private static int s1 = 1;
    private static int s3;
    private static int s4 = 1;


    static {
        initKeys();
        Gravity.getAbsoluteGravity(0, 0);
        ImageFormat.getBitsPerPixel(0);
        Process.myPid();
        TextUtils.lastIndexOf("", '0');
        TextUtils.getCapsMode("", 0, 0);
        Process.getThreadPriority(0);
        Color.alpha(0);
        ExpandableListView.getPackedPositionForGroup(0);
        ViewConfiguration.getKeyRepeatTimeout();
        ViewConfiguration.getPressedStateDuration();
        TextUtils.lastIndexOf("", '0', 0);
        ExpandableListView.getPackedPositionForGroup(0);
        MotionEvent.axisFromString("");
        TextUtils.lastIndexOf("", '0', 0, 0);
        ViewConfiguration.getZoomControlsTimeout();
        Process.getElapsedCpuTime();
        TextUtils.getTrimmedLength("");
        Color.green(0);
        Process.getThreadPriority(0);
        KeyEvent.keyCodeFromString("");
        Process.getThreadPriority(0);
        ViewConfiguration.getMaximumDrawingCacheSize();
        AudioTrack.getMinVolume();
        ViewConfiguration.getKeyRepeatTimeout();
        int next = s1 + 89;
        s2 = next % 128;
        if (next % 2 != 0) {
            Object[] strings = null;
            int length = strings.length;
        }
    }

    public ResultCallback(String pref, String suf, String host, byte[] salt, int index, int status, String prefix2, String suffix2) throws UnknownHostException {
        try {
            int shift = (Process.getThreadPriority(0) + 20 >> 6) + 88;
            int rotation = TextUtils.indexOf("", "", 0, 0) + 2;
            float length = PointF.length(0.0F, 0.0F);
            int size = 2 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1);
            Object[] out = new Object[1];
            applyCipher(shift, rotation, "\u0004\ufffd", true, size, out);
            String defaultHost = this.host = ((String) out[0]).intern();
            String defaultLabel;
            try {
                Object method = setY.DisabledIndoorGeolocationException.get(881652438);
                if (method == null) {
                    int first = ExpandableListView.getPackedPositionChild(0L) + 59;
                    int second = (Process.getThreadPriority(0) + 20 >> 6) + 12586;
                    long elapsed = SystemClock.elapsedRealtime();
                    method = ((Class<?>) setY.Api$AnyClient(first, second,
                            (char) ((elapsed < 0L ? -1 : elapsed == 0L ? 0 : 1) + 25826)))
                            .getDeclaredMethod("Api$AnyClient", String.class);
                    setY.DisabledIndoorGeolocationException.put(881652438, method);
                }
                defaultLabel = (String) ((Method) method).invoke(null, defaultHost);
            } catch (Throwable t) {
                Throwable cause = t.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw t;
            }
            this.label = defaultLabel;
            this.status = -1;
            this.index = -1;
            this.offset = -1;
            this.status = status;
            this.prefix = prefix2;
            this.suffix = suffix2;
            this.key = pref;
            this.value = suf;
            this.host = host;
            String hostLabel;
            try {
                Object method = setY.DisabledIndoorGeolocationException.get(881652438);
                if (method == null) {
                    method = ((Class<?>) setY.Api$AnyClient(Color.alpha(0) + 58, 12585 - ImageFormat.getBitsPerPixel(0),
                            (char) (KeyEvent.normalizeMetaState(0) + 25827)))
                            .getMethod("Api$AnyClient", String.class);
                    setY.DisabledIndoorGeolocationException.put(881652438, method);
                }
                hostLabel = (String) ((Method) method).invoke(null, host);
            } catch (Throwable t) {
                Throwable cause = t.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw t;
            }
            this.label = hostLabel;
            this.index = index;
            this.salt = salt;
            String formatted;
            try {
                Object method = setY.DisabledIndoorGeolocationException.get(-1511033455);
                if (method == null) {
                    method = ((Class<?>) setY.Api$AnyClient(58 - (ViewConfiguration.getKeyRepeatTimeout() >> 16),
                            12586 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24),
                            (char) (AndroidCharacter.getMirror('0') + 25779)))
                            .getMethod("isMyIpServiceRunning", byte[].class);
                    setY.DisabledIndoorGeolocationException.put(-1511033455, method);
                }
                formatted = (String) ((Method) method).invoke(null, new Object[] {salt});
            } catch (Throwable t) {
                Throwable cause = t.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw t;
            }
            this.hash = formatted;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public final String setY() {
        int next = s2 + 87;
        int state = next % 128;
        s1 = state;
        String decoded = this.decodedA;
        if (next % 2 == 0) {
            int fail = 55 / 0;
        }
        state += 81;
        s2 = state % 128;
        if (state % 2 == 0) {
            return decoded;
        }
        Object[] strings = null;
        int length = strings.length;
        return decoded;
    }

    public final String setX() {
        int next = s2 + 73;
        int state = s1 = next % 128;
        String prefix = this.prefix;
        s2 = (state + 109) % 128;
        return prefix;
    }

    public final String ResultCallback() {
        StringBuilder builder = new StringBuilder().append(this.hash);
        float friction = ViewConfiguration.getScrollFriction();
        int length = friction > 0.0F ? 1 : friction == 0.0F ? 0 : -1;
        Object[] out = new Object[1];
        decipherPairs("\uab8c\u76d0", length, out);
        String result = builder.append(((String) out[0]).intern()).append(this.index).toString();
        s1 = (s2 + 37) % 128;
        return result;
    }

    public final String Api$AnyClient() {
        StringBuilder builder = new StringBuilder().append(this.decodedA);
        int length = 1 - (ViewConfiguration.getScrollBarSize() >> 8);
        Object[] out = new Object[1];
        decipherPairs("\uab8c\u76d0", length, out);
        String result = builder.append(((String) out[0]).intern()).append(this.offset).toString();
        int next = s2 + 121;
        s1 = next % 128;
        if (next % 2 != 0) {
            return result;
        }
        Object object = null;
        object.hashCode();
        return result;
    }

    public final void isMyIpServiceRunning(byte[] payload2, int index) throws UnknownHostException {
        try {
            int next = s1 + 55;
            s2 = next % 128;
            if (next % 2 == 0) {
                this.offset = index;
                this.payload = payload2;
                String decoded;
                try {
                    Object method = setY.DisabledIndoorGeolocationException.get(-1511033455);
                    if (method == null) {
                        method = ((Class<?>) setY.Api$AnyClient((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 58,
                                12586 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24),
                                (char) (KeyEvent.normalizeMetaState(0) + 25827)))
                                .getDeclaredMethod("isMyIpServiceRunning", byte[].class);
                        setY.DisabledIndoorGeolocationException.put(-1511033455, method);
                    }
                    decoded = (String) ((Method) method).invoke(null, new Object[] {payload2});
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                this.decodedA = decoded;
            } else {
                this.offset = index;
                this.payload = payload2;
                String decoded;
                try {
                    Object method = setY.DisabledIndoorGeolocationException.get(-1511033455);
                    if (method == null) {
                        method = ((Class<?>) setY.Api$AnyClient(58 - (ViewConfiguration.getKeyRepeatTimeout() >> 16),
                                12586 - (ViewConfiguration.getLongPressTimeout() >> 16),
                                (char) ((ViewConfiguration.getTapTimeout() >> 16) + 25827)))
                                .getMethod("isMyIpServiceRunning", byte[].class);
                        setY.DisabledIndoorGeolocationException.put(-1511033455, method);
                    }
                    decoded = (String) ((Method) method).invoke(null, new Object[] {payload2});
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                this.decodedA = decoded;
                Object object = null;
                object.hashCode();
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Compares the host against two encoded values
    public final boolean isMyIpServiceRunning() {
        int next = s2 + 19;
        s1 = next % 128;
        if (next % 2 != 0) {
            String host = this.host;
            long threadTime = SystemClock.currentThreadTimeMillis();
            int shift = 89 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1);
            long threadTime2 = SystemClock.currentThreadTimeMillis();
            int rotation = 3 - (threadTime2 < -1L ? -1 : threadTime2 == -1L ? 0 : 1);
            long uptime = SystemClock.uptimeMillis();
            int length = (uptime < 0L ? -1 : uptime == 0L ? 0 : 1) + 1;
            Object[] out = new Object[1];
            applyCipher(shift, rotation, "\u0004\ufffd", true, length, out);
            if (host.equalsIgnoreCase(((String) out[0]).intern())) {
                return false;
            }
        } else {
            String host = this.host;
            long threadTime = SystemClock.currentThreadTimeMillis();
            int shift = 51 << (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1);
            long threadTime2 = SystemClock.currentThreadTimeMillis();
            int rotation = 3 - (threadTime2 < -1L ? -1 : threadTime2 == -1L ? 0 : 1);
            long uptime = SystemClock.uptimeMillis();
            int length = 1 % (uptime < 1L ? -1 : uptime == 1L ? 0 : 1);
            Object[] out = new Object[1];
            applyCipher(shift, rotation, "\u0004\ufffd", false, length, out);
            if (host.equalsIgnoreCase(((String) out[0]).intern())) {
                return false;
            }
        }
        String host = this.host;
        int length = (byte) KeyEvent.getModifierMetaStateMask() + 3;
        Object[] out = new Object[1];
        decipherPairs("\u2458\u9ecc", length, out);
        if (!host.equalsIgnoreCase(((String) out[0]).intern())) {
            int state = s1 + 21;
            s2 = state % 128;
            return state % 2 == 0;
        }
        return false;
    }

    // Decodes an obfuscated string, two characters at a time, into output[0]
    private static void decipherPairs(String text, int length, Object[] output) {
        char[] source = text != null ? text.toCharArray() : null;
        setChildIndicator position = new setChildIndicator();
        char[] result = new char[source.length];
        position.Api$AnyClient = 0;
        char[] pair = new char[2];
        while (position.Api$AnyClient < source.length) {
            pair[0] = source[position.Api$AnyClient];
            pair[1] = source[position.Api$AnyClient + 1];
            int sum = 58224;
            int round = 0;
            while (round < 16) {
                int state = s3;
                s4 = (state + 85) % 128;
                pair[1] -= pair[0] + sum
                        ^ (pair[0] << 4) + (char) (int) (d1 ^ 0x6a954a91e6871b14L)
                        ^ (pair[0] >>> 5) + (char) (int) (d2 ^ 0x6a954a91e6871b14L);
                pair[0] -= pair[1] + sum
                        ^ (pair[1] << 4) + (char) (int) (d3 ^ 0x6a954a91e6871b14L)
                        ^ (pair[1] >>> 5) + (char) (int) (d4 ^ 0x6a954a91e6871b14L);
                sum -= 40503;
                round++;
                s4 = (state + 45) % 128;
            }
            result[position.Api$AnyClient] = pair[0];
            result[position.Api$AnyClient + 1] = pair[1];
            position.Api$AnyClient += 2;
        }
        output[0] = new String(result, 0, length);
    }

    // Decodes an obfuscated string by shifting, rotating and optionally reversing it into output[0]
    private static void applyCipher(int shift, int rotation, String text, boolean reverse, int length, Object[] output) {
        char[] source = null;
        if (text != null) {
            int state = s3 + 61;
            s4 = state % 128;
            source = text.toCharArray();
            if (state % 2 == 0) {
                int fail = 15 / 0;
            }
        }
        clear position = new clear();
        char[] result = new char[length];
        position.isMyIpServiceRunning = 0;
        while (position.isMyIpServiceRunning < length) {
            int state = s4 + 111;
            s3 = state % 128;
            position.Api$AnyClient = source[position.isMyIpServiceRunning];
            result[position.isMyIpServiceRunning] = (char) (position.Api$AnyClient + shift);
            result[position.isMyIpServiceRunning] -= (int) (mask ^ 0x64ab34eee27b7a3dL);
            position.isMyIpServiceRunning++;
        }

        if (rotation > 0) {
            position.setY = rotation;
            char[] copy = new char[length];
            System.arraycopy(result, 0, copy, 0, length);
            System.arraycopy(copy, 0, result, length - position.setY, position.setY);
            System.arraycopy(copy, position.setY, result, 0, length - position.setY);
        }

        if (reverse) {
            char[] reversed = new char[length];
            position.isMyIpServiceRunning = 0;
            while (position.isMyIpServiceRunning < length) {
                int state = s4 + 33;
                s3 = state % 128;
                int next;
                if (state % 2 != 0) {
                    reversed[position.isMyIpServiceRunning] = result[(length - position.isMyIpServiceRunning) % 1];
                    next = position.isMyIpServiceRunning * 0;
                } else {
                    reversed[position.isMyIpServiceRunning] = result[length - position.isMyIpServiceRunning - 1];
                    next = position.isMyIpServiceRunning + 1;
                }
                position.isMyIpServiceRunning = next;
            }

            result = reversed;
        }

        output[0] = new String(result);
    }

    static void initKeys() {
        d3 = '\u097e';
        d4 = '\u2b22';
        d2 = '\u63b1';
        d1 = '\u2b79';
        mask = -495224296;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
