/*
 * Builds integration suggestions and inspects the host application's own package. Every message
 * and name prefix is produced by decodeString from a 3149-char table that the static initializer
 * loads through initDecodedChars, so that load must finish before any other method runs.
 * buildSuggestions turns ids into suggestions through buildSuggestion. getComponentNames and
 * getRequestedPermissions query PackageManager for the application context's package and return an
 * empty list on any throwable. The static counters stateA and stateB are shared by the public
 * methods and buildSuggestion, and their parity chooses between branches.
 */
package com.velvetec.internal;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.velvetec.client.VelveTecClientIntegrationSuggestion;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * All members are static, so the class keeps no per-instance state.
 */
public final class FusedLocationProviderClient {
    /**
     * These counters are used only inside decodeString, where decodeStateB receives decodeStateA
     * plus a constant, modulo 128.
     */
    private static int decodeStateB = 0;
    private static int decodeStateA = 1;
    /**
     * Set once by initDecodedChars and XOR-ed with a fixed constant to form the per-index
     * multiplier in decodeString.
     */
    private static long keyMask;
    /**
     * Every decodeString call reads offset through offset+length-1 of this table, so that range
     * must stay within its 3149 chars.
     */
    private static char[] decodedChars;
    /**
     * Each write stores another counter plus a constant modulo 128, which keeps stateA and stateB
     * in 0..127.
     */
    private static int stateA;
    private static int stateB;

    // Loads the packed character table that decodeString reads from.
    static void initDecodedChars() {
        try {
            keyMask = 7168671296018688203L;
            char[] chars = new char[3149];
            // ISO-8859-1 maps each char of the source to exactly one byte, and the char view pairs
            // the bytes big-endian (the ByteBuffer default), two bytes per char.
            ByteBuffer.wrap("".getBytes("ISO-8859-1")).asCharBuffer().get(chars, 0, 3149);
            decodedChars = chars;
        } catch (Throwable error) {
            // Any failure, including the checked encoding exception, propagates unchecked through
            // rethrow and fails class initialization, leaving decodedChars unset.
            throw rethrow(error);
        }
    }

    static {
        stateB = 1;
        // This must run early in the static block because every later decodeString call reads
        // decodedChars.
        initDecodedChars();
        ViewConfiguration.getPressedStateDuration();
        TextUtils.lastIndexOf("", '0');
        android.os.Process.myTid();
        View.resolveSize(0, 0);
        ViewConfiguration.getTapTimeout();
        TextUtils.getOffsetBefore("", 0);
        // stateA still holds its default 0 here, so state is 37 and stateB becomes 37.
        int state = stateA + 37;
        stateB = state % 128;
        if ((state % 2 == 0 ? 56 : 72) == 56) {
            throw null;
        }
    }

    /**
     * Each id is mapped through buildSuggestion in input order, and ids that yield null are
     * dropped. A null array returns an empty, mutable ArrayList, and duplicate ids produce
     * duplicate entries.
     */
    public static List<VelveTecClientIntegrationSuggestion> buildSuggestions(int[] ints) {
        List<VelveTecClientIntegrationSuggestion> suggestions = new ArrayList<>();
        int i = 0;
        int state = ints == null ? 1 : 0;
        if (state != 1) {
            int counter = stateA + 87;
            stateB = counter % 128;
            if (counter % 2 == 0) {
                i = 1;
            }

            for (; i < ints.length; ++i) {
                int loopCounter = stateB + 101;
                stateA = loopCounter % 128;
                VelveTecClientIntegrationSuggestion suggestion;
                if (loopCounter % 2 != 0) {
                    suggestion = buildSuggestion(ints[i]);
                    ((Object) null).hashCode();
                    if (suggestion == null) {
                        continue;
                    }
                } else {
                    suggestion = buildSuggestion(ints[i]);
                    if (suggestion == null) {
                        continue;
                    }
                }

                suggestions.add(suggestion);
            }
        }

        return suggestions;
    }

    /**
     * Picks the key, length and offset of one message slice by id, then decodes and interns it.
     * The level defaults to REQUIRED, while ids 5, 6, 9, 11 and 13 are OPTIONAL. Any id outside
     * 1..13 returns null.
     */
    private static VelveTecClientIntegrationSuggestion buildSuggestion(int suggestionId) {
        VelveTecClientIntegrationSuggestion.Level level = VelveTecClientIntegrationSuggestion.Level.REQUIRED;
        ViewConfiguration.getKeyRepeatTimeout();
        View.MeasureSpec.getMode(0);
        View.resolveSizeAndState(0, 0, 0);
        String message;
        switch (suggestionId) {
            case 1: {
                // Color.alpha(0) and getPackedPositionGroup(0L) are both 0, and the long-press
                // timeout shifted right 16 bits is 0 for any timeout under 65536 ms. That decodes
                // 104 chars from offset 28 with key 21872, ending at 131, just before case 2's
                // offset 132.
                char key = (char) (Color.alpha(0) + 21872);
                int length = ExpandableListView.getPackedPositionGroup(0L) + 104;
                int offset = 28 - (ViewConfiguration.getLongPressTimeout() >> 16);
                Object[] result = new Object[1];
                decodeString(key, length, offset, result);
                message = ((String) result[0]).intern();
                int state = stateA + 103;
                stateB = state % 128;
                break;
            }
            case 2: {
                // For platform values below 256 and 65536, the shifts are 0. This then reads 235
                // chars from 132, ending at 366, and case 3 starts at 367.
                char key = (char) (24604 - (ViewConfiguration.getScrollBarSize() >> 8));
                int length = 235 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
                int offset = 132 - Color.alpha(0);
                Object[] result = new Object[1];
                decodeString(key, length, offset, result);
                message = ((String) result[0]).intern();
                break;
            }
            case 3: {
                char key = (char) (Color.red(0) + 9932);
                int length = 255 - KeyEvent.keyCodeFromString("");
                int offset = KeyEvent.normalizeMetaState(0) + 367;
                Object[] result = new Object[1];
                decodeString(key, length, offset, result);
                message = ((String) result[0]).intern();
                break;
            }
            case 4: {
                long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                // A positive timeout has sign 1, so the key becomes 0.
                char key = (char) ((globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) - 1);
                int length = 194 - (ViewConfiguration.getPressedStateDuration() >> 16);
                int offset = TextUtils.getOffsetAfter("", 0) + 622;
                Object[] result = new Object[1];
                decodeString(key, length, offset, result);
                message = ((String) result[0]).intern();
                break;
            }
            case 5: {
                char key = (char) (ViewConfiguration.getDoubleTapTimeout() >> 16);
                int length = 303 - ExpandableListView.getPackedPositionType(0L);
                float minVolume = AudioTrack.getMinVolume();
                // getMinVolume returns 0.0, so the sign term is 0 and the offset is 816.
                // getPackedPositionType(0L) is 0, so the 303 chars end at 1118, right before case
                // 6's offset 1119.
                int offset = (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 816;
                Object[] result = new Object[1];
                decodeString(key, length, offset, result);
                message = ((String) result[0]).intern();
                level = VelveTecClientIntegrationSuggestion.Level.OPTIONAL;
                break;
            }
            case 6: {
                float pointLength = PointF.length(0.0F, 0.0F);
                char key = (char) (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1);
                // getMirror leaves '0' (48) unchanged, so the length is 232. The slice 1119..1350
                // then adjoins case 7's offset 1351, since complexToFloat(0) is 0.
                int length = AndroidCharacter.getMirror('0') + 184;
                int offset = 1119 - View.MeasureSpec.makeMeasureSpec(0, 0);
                Object[] result = new Object[1];
                decodeString(key, length, offset, result);
                message = ((String) result[0]).intern();
                level = VelveTecClientIntegrationSuggestion.Level.OPTIONAL;
                int state = stateB + 13;
                stateA = state % 128;
                break;
            }
            case 7: {
                char key = (char) (-1 - TextUtils.indexOf("", '0', 0, 0));
                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                // A positive zoom-controls timeout adds 1, giving 229 chars, which end at 1579
                // just before case 8's offset 1580.
                int length = (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 228;
                float complexToFloat = TypedValue.complexToFloat(0);
                int offset = 1351 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
                Object[] result = new Object[1];
                decodeString(key, length, offset, result);
                message = ((String) result[0]).intern();
                break;
            }
            case 8: {
                char key = (char) KeyEvent.getDeadChar(0, 0);
                float minVolume = AudioTrack.getMinVolume();
                int length = (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 400;
                int offset = TextUtils.indexOf("", "", 0) + 1580;
                Object[] result = new Object[1];
                decodeString(key, length, offset, result);
                message = ((String) result[0]).intern();
                break;
            }
            case 9: {
                char key = (char) View.getDefaultSize(0, 0);
                int length = 153 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                // The process has used some CPU time by now, so the sign is 1 and the offset is
                // 1980.
                int offset = 1981 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1);
                Object[] result = new Object[1];
                decodeString(key, length, offset, result);
                message = ((String) result[0]).intern();
                level = VelveTecClientIntegrationSuggestion.Level.OPTIONAL;
                break;
            }
            case 10: {
                char key = (char) Color.red(0);
                int length = TextUtils.indexOf("", '0', 0, 0) + 355;
                float pointLength = PointF.length(0.0F, 0.0F);
                int offset = (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1) + 2133;
                Object[] result = new Object[1];
                decodeString(key, length, offset, result);
                message = ((String) result[0]).intern();
                break;
            }
            case 11: {
                char key = (char) (19748 - (ViewConfiguration.getKeyRepeatDelay() >> 16));
                long elapsedRealtime = SystemClock.elapsedRealtime();
                // elapsedRealtime is positive after boot, so the length is 146.
                int length = (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 145;
                int offset = 2487 - View.MeasureSpec.getMode(0);
                Object[] result = new Object[1];
                decodeString(key, length, offset, result);
                message = ((String) result[0]).intern();
                level = VelveTecClientIntegrationSuggestion.Level.OPTIONAL;
                break;
            }
            case 12: {
                char key = (char) TextUtils.indexOf("", "");
                int length = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 248;
                int offset = 2632 - TextUtils.indexOf("", '0');
                Object[] result = new Object[1];
                decodeString(key, length, offset, result);
                message = ((String) result[0]).intern();
                int state = stateA + 117;
                stateB = state % 128;
                break;
            }
            case 13: {
                // resolveSize(0, 0) is 0 and Color.green(0) is 0, so the key is 55960 and the
                // offset is 2881.
                char key = (char) (55960 - View.resolveSize(0, 0));
                int length = TextUtils.indexOf("", '0') + 240;
                int offset = Color.green(0) + 2881;
                Object[] result = new Object[1];
                decodeString(key, length, offset, result);
                message = ((String) result[0]).intern();
                level = VelveTecClientIntegrationSuggestion.Level.OPTIONAL;
                break;
            }
            default:
                // Unknown ids, including 0 and negatives, produce no suggestion, and
                // buildSuggestions skips the null.
                return null;
        }

        // Every case assigns message before its break, so message is set whenever control reaches
        // here.
        return new VelveTecClientIntegrationSuggestion(suggestionId, level, message);
    }

    /**
     * Flag 14 combines GET_RECEIVERS, GET_SERVICES and GET_PROVIDERS, so activities are not
     * loaded. Names are gathered in the order providers, receivers, services, and each is kept
     * only if it starts with a decoded prefix. Any throwable, such as NameNotFoundException or a
     * null context, discards partial results and returns an immutable empty list.
     */
    public static List<String> getComponentNames(Context context) {
        List<String> componentNames;
        try {
            componentNames = new ArrayList<>();
            Context applicationContext = context.getApplicationContext();
            PackageInfo packageInfo = applicationContext.getPackageManager()
                    .getPackageInfo(applicationContext.getPackageName(), 14);

            // Each of these arrays is null when the package declares none of that kind, hence the
            // guards.
            if (packageInfo.providers != null) {
                ProviderInfo[] providers = packageInfo.providers;
                for (int index = 0; index < providers.length; ++index) {
                    int state = stateA + 17;
                    stateB = state % 128;
                    PackageItemInfo info = providers[index];
                    String name = info.name;
                    // The prefix is decoded again for every element. getPackedPositionForGroup(0)
                    // and combineMeasuredStates(0, 0) are both 0, so this reads 13 chars from
                    // offset 15.
                    char key = (char) KeyEvent.keyCodeFromString("");
                    long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                    int length = 13 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1);
                    int offset = 15 - View.combineMeasuredStates(0, 0);
                    Object[] result = new Object[1];
                    decodeString(key, length, offset, result);
                    if (name.startsWith(((String) result[0]).intern())) {
                        int matchState = stateA + 119;
                        stateB = matchState % 128;
                        componentNames.add(info.name);
                    }
                }
            }

            if (packageInfo.receivers != null) {
                int state = stateA + 31;
                stateB = state % 128;
                ActivityInfo[] receivers = packageInfo.receivers;
                int index = state % 2 == 0 ? 1 : 0;
                for (; index < receivers.length; ++index) {
                    int loopState = stateB + 17;
                    stateA = loopState % 128;
                    PackageItemInfo info = receivers[index];
                    String name = info.name;
                    char key = (char) (ViewConfiguration.getKeyRepeatTimeout() >> 16);
                    int length = 12 - (byte) KeyEvent.getModifierMetaStateMask();
                    float maxVolume = AudioTrack.getMaxVolume();
                    // getMaxVolume returns 1.0, so the offset is 15, the same start as the
                    // provider prefix.
                    int offset = 16 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1);
                    Object[] result = new Object[1];
                    decodeString(key, length, offset, result);
                    if (name.startsWith(((String) result[0]).intern())) {
                        componentNames.add(info.name);
                    }
                }
            }

            if (packageInfo.services != null) {
                ServiceInfo[] services = packageInfo.services;
                for (int index = 0; index < services.length; ++index) {
                    int state = stateA + 11;
                    stateB = state % 128;
                    PackageItemInfo info = services[index];
                    String name = info.name;
                    long uptimeMillis = SystemClock.uptimeMillis();
                    char key = (char) (1 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1));
                    int length = TextUtils.getCapsMode("", 0, 0) + 13;
                    // The double-tap timeout shifted right 16 bits is 0 for timeouts under 65536
                    // ms, so the offset is again 15.
                    int offset = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 15;
                    Object[] result = new Object[1];
                    decodeString(key, length, offset, result);
                    if (name.startsWith(((String) result[0]).intern())) {
                        int matchState = stateA + 13;
                        stateB = matchState % 128;
                        if (matchState % 2 != 0) {
                            componentNames.add(info.name);
                        } else {
                            componentNames.add(info.name);
                            int crash = 56 / 0;
                        }
                    }
                }
            }
        } catch (Throwable error) {
            return Collections.emptyList();
        }

        return componentNames;
    }

    /**
     * Decodes two slices and compares them with equals. getDefaultSize(0, 0) and Color.argb(0, 0,
     * 0, 0) are 0, so the first call uses key 0 and length 15.
     */
    public static boolean decodedStringsMatch() {
        int state = stateB + 87;
        stateA = state % 128;
        char firstKey = (char) View.getDefaultSize(0, 0);
        int firstLength = Color.argb(0, 0, 0, 0) + 15;
        int firstOffset = TextUtils.getTrimmedLength("");
        Object[] firstResult = new Object[1];
        decodeString(firstKey, firstLength, firstOffset, firstResult);
        String first = ((String) firstResult[0]).intern();
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        // With positive CPU time and scroll friction, the second call resolves to key 0, length 15
        // and offset 0.
        char secondKey = (char) ((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) - 1);
        float scrollFriction = ViewConfiguration.getScrollFriction();
        int secondLength = (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 14;
        int secondOffset = Color.alpha(0);
        Object[] secondResult = new Object[1];
        decodeString(secondKey, secondLength, secondOffset, secondResult);
        boolean matches = first.equals(((String) secondResult[0]).intern());
        state = stateB + 101;
        stateA = state % 128;
        return matches;
    }

    /**
     * Returns the package's requested permissions as a fixed-size list backed by the PackageInfo
     * array. A package with none, or any throwable, gives an immutable empty list. The parity of
     * stateB + 55 chooses which flag value is passed.
     */
    public static List<String> getRequestedPermissions(Context context) {
        int state = stateB + 55;
        stateA = state % 128;
        List<String> permissions;
        try {
            PackageInfo packageInfo;
            if (state % 2 != 0) {
                Context applicationContext = context.getApplicationContext();
                packageInfo = applicationContext.getPackageManager()
                        .getPackageInfo(applicationContext.getPackageName(), 28244);
                if (packageInfo.requestedPermissions == null) {
                    return Collections.emptyList();
                }
                permissions = Arrays.asList(packageInfo.requestedPermissions);
            } else {
                Context applicationContext = context.getApplicationContext();
                // 4096 is PackageManager.GET_PERMISSIONS, which fills requestedPermissions.
                packageInfo = applicationContext.getPackageManager()
                        .getPackageInfo(applicationContext.getPackageName(), 4096);
                if (packageInfo.requestedPermissions == null) {
                    return Collections.emptyList();
                }
                permissions = Arrays.asList(packageInfo.requestedPermissions);
            }
        } catch (Throwable error) {
            return Collections.emptyList();
        }

        state = stateA + 27;
        stateB = state % 128;
        return permissions;
    }

    // Decodes lengthA characters starting at offsetA of the packed table, XOR-ed with keyA, into objsA[0].
    private static void decodeString(char keyA, int lengthA, int offsetA, Object[] objsA) {
        // Both loops step through the index field of this object and reset it to 0 before
        // starting.
        DecodeKey key = new DecodeKey();
        // offsetA + lengthA must not exceed 3149, or the table read throws
        // ArrayIndexOutOfBoundsException. A lengthA of 0 yields an empty string.
        long[] decodeStore = new long[lengthA];
        key.index = 0;

        while (key.index < lengthA) {
            int state = decodeStateA + 113;
            decodeStateB = state % 128;
            // The cast binds only to the first XOR, so the table char meets just the constant's
            // low 16 bits (0x5ccc) before widening. The index product and the key are then XOR-ed
            // as longs. At index 0 the product is 0, so the value is table[offsetA] ^ 0x5ccc ^
            // keyA.
            decodeStore[key.index] = (char) (int) (decodedChars[offsetA + key.index] ^ 0x37076ff18a9a5cccL)
                    ^ key.index * (0x37076ff18a9a5cccL ^ keyMask) ^ keyA;
            key.index++;
        }

        // The second pass narrows each stored long to its low 16 bits, which drops any high bits
        // left by the index product.
        char[] result = new char[lengthA];
        key.index = 0;

        while (key.index < lengthA) {
            int state = decodeStateA + 1;
            decodeStateB = state % 128;
            int next;
            if (state % 2 != 0) {
                result[key.index] = (char) (int) decodeStore[key.index];
                next = key.index % 1;
            } else {
                result[key.index] = (char) (int) decodeStore[key.index];
                next = key.index + 1;
            }

            key.index = next;
            state = decodeStateA + 93;
            decodeStateB = state % 128;
        }

        // Callers read objsA[0], cast it to String and intern it.
        objsA[0] = new String(result);
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable alpha) throws T {
        // The cast is erased at runtime, so the original throwable propagates unchanged. The
        // RuntimeException return type lets callers write throw rethrow(error).
        throw (T) alpha;
    }
}
