/*
 * Produces a string from a MediaDrm byte-array property and keeps it in a static cache, so later
 * calls return it without creating a MediaDrm again. resolveToken does the work: it tries each
 * crypto scheme in its list, reads the property, passes the bytes to a static method found by
 * reflection to encode them, and stops at the first non-empty result. The property name and the
 * message texts come from decodeIntsToString, which runs a keyed 16-round block transform over
 * pairs of ints using the shared key table. Methods found by reflection are stored in
 * ClassResolver.methodCache under fixed int keys, so a lookup runs only when its key has no entry
 * yet.
 */
package com.velvetec.internal;

import android.graphics.ImageFormat;
import android.media.AudioTrack;
import android.media.MediaDrm;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Holds only static members, so the cache, counters and key table below are shared by every caller
 * with no synchronization.
 */
public final class CollectNetStatsWorker {
    /**
     * cursorA to cursorD are stepped and reduced modulo 128 at scattered points; cursorA and
     * cursorB never reach the decoded text or the returned value.
     */
    private static int cursorA = 0;
    private static int cursorB = 1;
    private static int cursorC = 1;
    private static int cursorD = 0;
    /**
     * Set by resolveToken only to a non-empty encoded value; once non-null it is returned directly
     * and never reset.
     */
    private static String cachedResult = null;
    /**
     * Eighteen key words, never used directly: decodeIntsToString XORs each with the low 32 bits
     * of a long constant, and words 16 and 17 of the result are applied once after the rounds.
     */
    private static int[] keyTable = new int[]{-1544249305, -612085929, 1571767527, 1710768243, -921548733, 1213357893, -558463548, -2088056045, -364995602, 1911038508, 166398881, -2053234206, 189210505, 2121306395, -1940301929, 2099081930, 1392658196, 1915889082};

    // Decrypts pairs of ints with the key table and keeps the first len chars.
    private static void decodeIntsToString(int[] data, int len, Object[] outResult) {
        // Holds the running block position and the two 32-bit halves of the current block.
        Data d = new Data();
        char[] indices = new char[4];
        // Two chars per input int, so each pair of ints yields four chars; len must not exceed
        // data.length * 2 or the String constructor at the end throws.
        char[] result = new char[data.length * 2];
        int[] intKey = keyTable;
        if (intKey != null) {
            int length = intKey.length;
            int[] intKey2 = new int[length];
            int i = 0;
            while (true) {
                if (i < length) {
                    int i2 = cursorB + 21;
                    cursorA = i2 % 128;
                    int i3 = i2 % 2;
                    // Casting to int keeps only the low 32 bits of the XOR, so each word is
                    // effectively XORed with the lower half of the long.
                    intKey2[i] = (int) (((long) intKey[i]) ^ 0x4db77b37c695a286L);
                    i++;
                } else {
                    intKey = intKey2;
                    break;
                }
            }
        }
        // The second derivation repeats the first; only its output is copied into intKey3, the
        // working key that the block loop changes, so keyTable itself stays unchanged.
        int length2 = intKey.length;
        int[] intKey3 = new int[length2];
        int[] intKey4 = keyTable;
        if (intKey4 != null) {
            int length3 = intKey4.length;
            int[] intKey5 = new int[length3];
            int i8 = cursorA + 41;
            cursorB = i8 % 128;
            int i9 = i8 % 2;
            int i4 = 0;
            while (true) {
                if (i4 < length3) {
                    intKey5[i4] = (int) (((long) intKey4[i4]) ^ 0x4db77b37c695a286L);
                    i4++;
                } else {
                    intKey4 = intKey5;
                    break;
                }
            }
        }
        // Copying keeps the changes made by Data.transformKey local to this call, so every call
        // starts from the same derived key.
        System.arraycopy(intKey4, 0, intKey3, 0, length2);
        d.index = 0;
        // Reads two ints per block, so data.length must be even or data[d.index + 1] runs past the
        // end.
        while (d.index < data.length) {
            indices[0] = (char) (data[d.index] >> 16);
            indices[1] = (char) data[d.index];
            indices[2] = (char) (data[d.index + 1] >> 16);
            indices[3] = (char) data[d.index + 1];
            // Splitting into chars and adding them back restores the original bits because char is
            // unsigned: 0x12345678 splits into 0x1234 and 0x5678, and (0x1234 << 16) + 0x5678 is
            // 0x12345678 again.
            d.left = (indices[0] << 16) + indices[1];
            d.right = (indices[2] << 16) + indices[3];
            // The key is transformed before and again after each block, so the key a block sees
            // depends on how many blocks came before it, and blocks must be processed in order
            // from the start.
            Data.transformKey(intKey3);
            int i5 = 0;
            while (true) {
                if (i5 >= 16) {
                    break;
                }
                int i6 = cursorA + 85;
                cursorB = i6 % 128;
                int i7 = i6 % 2;
                // Each round mixes a key word into the left half, feeds that half through
                // Data.round into the right half, then swaps; the 16 rounds use key words 0 to 15.
                d.left ^= intKey3[i5];
                d.right ^= Data.round(d.left);
                int tmp = d.left;
                d.left = d.right;
                d.right = tmp;
                i5++;
            }
            // This XOR swap cancels the swap made at the end of the last round.
            d.left ^= d.right;
            d.right ^= d.left;
            d.left ^= d.right;
            // Words 16 and 17 are applied once per block after the rounds, so all 18 key words are
            // used.
            d.right ^= intKey3[16];
            d.left ^= intKey3[17];
            int leftCopy = d.left;
            int rightCopy = d.right;
            // With the char cast, >>> and >> give the same 16 bits, since only the low 16 bits of
            // the shifted value survive.
            indices[0] = (char) (d.left >>> 16);
            indices[1] = (char) d.left;
            indices[2] = (char) (d.right >>> 16);
            indices[3] = (char) d.right;
            Data.transformKey(intKey3);
            // The block at int index k fills char positions 2k to 2k+3, so output order follows
            // input order.
            result[d.index * 2] = indices[0];
            result[(d.index * 2) + 1] = indices[1];
            result[(d.index * 2) + 2] = indices[2];
            result[(d.index * 2) + 3] = indices[3];
            d.index += 2;
        }
        // Keeps only the first len chars, dropping the rest of the last block; the method returns
        // its string through outResult[0] because it is void.
        outResult[0] = new String(result, 0, len);
    }

    // Reads a MediaDrm property, encodes it and caches the first non-empty value.
    public static String resolveToken() {
        // Any throwable from the body, checked or not, leaves through sneakyThrow at the end.
        try {
            // Fast path: once a value is cached, no MediaDrm object is created.
            String cached = cachedResult;
            if (cached != null) {
                return cached;
            }

            // When SdkSupport.canUseMediaDrm() is false, the method goes straight to returning
            // null without caching anything.
            if (SdkSupport.canUseMediaDrm()) {
                List<UUID> uuids = new ArrayList<>();
                // Both entries are the same scheme, so the loop can try it twice; each attempt
                // either ends the loop with a result or reports its attempt number.
                uuids.add(new UUID(-1301668207276963122L, -6645017420763422227L));
                uuids.add(new UUID(-1301668207276963122L, -6645017420763422227L));

                MediaDrm mediaDrm = null;
                String result = null;
                boolean failed = false;
                try {
                    try {
                        int[] iArr0 = {1288475785, 489143123, -1596092649, -1296062806, 725062213, 1772297684,
                                -2090454926, -1181570693, 1706209772, -420512181, -795480602, -2031670944,
                                -1984933084, 1441057251, 126437480, -1518642096};
                        // The kept length is 31 minus the sign of the CPU time: a positive time
                        // keeps 30 of the 32 decoded chars, and a zero time keeps 31.
                        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                        int i0 = 31 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1);
                        Object[] objArr0 = new Object[1];
                        decodeIntsToString(iArr0, i0, objArr0);
                        String startMessage = ((String) objArr0[0]).intern();
                        try {
                            // Arguments follow the (boolean, String) signature looked up below:
                            // index 0 is false and index 1 is the decoded text.
                            Object[] objArr = new Object[2];
                            objArr[1] = startMessage;
                            objArr[0] = false;
                            // The resolve arguments come from platform calls with fixed results:
                            // getOffsetAfter on an empty string gives 0, so 43; a non-negative
                            // thread time gives 12327; and the fading edge length shifted right by
                            // 16 gives 0, so 35812.
                            Object obj = ClassResolver.methodCache.get(-1850429142);
                            if (obj == null) {
                                int i = TextUtils.getOffsetAfter("", 0) + 43;
                                long threadTime = SystemClock.currentThreadTimeMillis();
                                obj = ((Class) ClassResolver.resolve(i, (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1) + 12326, (char) (35812 - (ViewConfiguration.getFadingEdgeLength() >> 16)))).getMethod("Api$AnyClient", boolean.class, String.class);
                                ClassResolver.methodCache.put(-1850429142, obj);
                            }
                            ((Method) obj).invoke(null, objArr);
                        } catch (Throwable t) {
                            // Method.invoke wraps the target's exceptions in
                            // InvocationTargetException; rethrowing the cause lets the catch
                            // blocks below see the target's own exception.
                            Throwable cause = t.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw t;
                        }
                        // Ends at the first scheme that yields a non-empty encoded value; result
                        // stays null if none does.
                        for (int i4 = 0; i4 < uuids.size(); i4++) {
                            UUID scheme = uuids.get(i4);
                            // Unsupported schemes never create a MediaDrm and only report the
                            // attempt.
                            if (MediaDrm.isCryptoSchemeSupported(scheme)) {
                                // The outer catch and the cleanup after the try close or release
                                // the instance held in this variable.
                                mediaDrm = new MediaDrm(scheme);
                                int[] iArr1 = {-708081729, -2025487476, 1697200539, -1869574411,
                                        1638159292, 106699218, -33468859, 1892177211};
                                // combineMeasuredStates(0, 0) is 0, so 14 of the 16 decoded chars
                                // form the property name.
                                int i5 = View.combineMeasuredStates(0, 0) + 14;
                                Object[] objArr2 = new Object[1];
                                decodeIntsToString(iArr1, i5, objArr2);
                                // Any Exception here exits the loop into the catch below, which
                                // sets failed and reports the message instead of trying the next
                                // scheme.
                                byte[] byteArray = mediaDrm.getPropertyByteArray(((String) objArr2[0]).intern());
                                String encoded;
                                try {
                                    Object[] objArr = new Object[2];
                                    // Arguments follow the (byte[], int) signature looked up
                                    // below, with 2 as the int.
                                    objArr[1] = 2;
                                    objArr[0] = byteArray;
                                    // A separate cache key, because these resolve arguments differ
                                    // from the other lookups, starting with 42 instead of 43.
                                    Object obj = ClassResolver.methodCache.get(1701717207);
                                    if (obj == null) {
                                        int i6 = (ViewConfiguration.getScrollBarSize() >> 8) + 42;
                                        int i7 = android.os.Process.getGidForName("") + 12940;
                                        long elapsedRealtime = SystemClock.elapsedRealtime();
                                        obj = ((Class) ClassResolver.resolve(i6, i7, (char) ((elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 57097))).getMethod("setY", byte[].class, int.class);
                                        ClassResolver.methodCache.put(1701717207, obj);
                                    }
                                    encoded = (String) ((Method) obj).invoke(null, objArr);
                                } catch (Throwable t) {
                                    Throwable cause = t.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw t;
                                }
                                // TextUtils.isEmpty treats null and empty alike; such a value is
                                // not cached, so a later call queries MediaDrm again.
                                if (!TextUtils.isEmpty(encoded)) {
                                    cachedResult = encoded;
                                    result = encoded;
                                    break;
                                } else {
                                    int[] iArr = new int[14];
                                    iArr[0] = 957362532;
                                    iArr[1] = 636176397;
                                    iArr[2] = -2053560011;
                                    iArr[3] = -385534567;
                                    iArr[4] = 78026066;
                                    iArr[5] = 1756034403;
                                    iArr[6] = -1809481815;
                                    iArr[7] = -605169622;
                                    iArr[8] = 1939703472;
                                    iArr[9] = -156938527;
                                    iArr[10] = -1094542426;
                                    iArr[11] = -465721763;
                                    iArr[12] = -1938010282;
                                    iArr[13] = -2088774393;
                                    // getTouchSlop() shifted right by 8 gives 0, so 26 of the 28
                                    // decoded chars form the message prefix.
                                    int i8 = 26 - (ViewConfiguration.getTouchSlop() >> 8);
                                    Object[] objArr3 = new Object[1];
                                    decodeIntsToString(iArr, i8, objArr3);
                                    // The message is the prefix, the 1-based attempt number (1 on
                                    // the first pass), then a decoded suffix.
                                    StringBuilder append2 = new StringBuilder().append(((String) objArr3[0]).intern()).append(i4 + 1);
                                    int[] iArr2 = new int[10];
                                    iArr2[0] = 1829659017;
                                    iArr2[1] = -175110159;
                                    iArr2[2] = -2130903015;
                                    iArr2[3] = -1236910422;
                                    iArr2[4] = 383409492;
                                    iArr2[5] = -510010454;
                                    iArr2[6] = 206369592;
                                    iArr2[7] = -689201482;
                                    iArr2[8] = 1322586476;
                                    iArr2[9] = -587515831;
                                    // getMaxVolume() returns 1.0, so 18 of the 20 decoded chars
                                    // are kept.
                                    int i9 = 19 - (AudioTrack.getMaxVolume() > 0.0f ? 1 : AudioTrack.getMaxVolume() == 0.0f ? 0 : -1);
                                    Object[] objArr4 = new Object[1];
                                    decodeIntsToString(iArr2, i9, objArr4);
                                    String message = append2.append(((String) objArr4[0]).intern()).toString();
                                    try {
                                        Object[] objArr5 = {message};
                                        // Shares key -614326258 with the unsupported branch, and
                                        // both resolve with (43, 12327, 35812), so whichever
                                        // branch runs first fills the entry the other reuses.
                                        Object obj2 = ClassResolver.methodCache.get(-614326258);
                                        if (obj2 == null) {
                                            obj2 = ((Class) ClassResolver.resolve(43 - TextUtils.getCapsMode("", 0, 0), 12326 - ImageFormat.getBitsPerPixel(0), (char) (35812 - (ViewConfiguration.getEdgeSlop() >> 16)))).getMethod("Api$AnyClient", String.class);
                                            ClassResolver.methodCache.put(-614326258, obj2);
                                        }
                                        ((Method) obj2).invoke(null, objArr5);
                                    } catch (Throwable t) {
                                        Throwable cause = t.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw t;
                                    }
                                }
                            } else {
                                int[] iArr3 = new int[14];
                                iArr3[0] = 957362532;
                                iArr3[1] = 636176397;
                                iArr3[2] = -2053560011;
                                iArr3[3] = -385534567;
                                iArr3[4] = 78026066;
                                iArr3[5] = 1756034403;
                                iArr3[6] = -1809481815;
                                iArr3[7] = -605169622;
                                iArr3[8] = 1939703472;
                                iArr3[9] = -156938527;
                                iArr3[10] = -1094542426;
                                iArr3[11] = -465721763;
                                iArr3[12] = -1938010282;
                                iArr3[13] = -2088774393;
                                // getMinVolume() returns 0.0, giving the same 26-char prefix as
                                // the branch for an empty encoding.
                                int i10 = 26 + (AudioTrack.getMinVolume() > 0.0f ? 1 : AudioTrack.getMinVolume() == 0.0f ? 0 : -1);
                                Object[] objArr6 = new Object[1];
                                decodeIntsToString(iArr3, i10, objArr6);
                                StringBuilder append4 = new StringBuilder().append(((String) objArr6[0]).intern()).append(i4 + 1);
                                int[] iArr4 = new int[8];
                                iArr4[0] = 1761691730;
                                iArr4[1] = -2113090761;
                                iArr4[2] = -1671452594;
                                iArr4[3] = -1889460110;
                                iArr4[4] = -804823198;
                                iArr4[5] = 143059914;
                                iArr4[6] = 928761651;
                                iArr4[7] = -554158025;
                                // Keeps 14 of 16 decoded chars; this suffix differs from the one
                                // used when the encoding comes back empty.
                                int i11 = 15 - (AudioTrack.getMaxVolume() > 0.0f ? 1 : AudioTrack.getMaxVolume() == 0.0f ? 0 : -1);
                                Object[] objArr7 = new Object[1];
                                decodeIntsToString(iArr4, i11, objArr7);
                                String message = append4.append(((String) objArr7[0]).intern()).toString();
                                try {
                                    Object[] objArr8 = {message};
                                    Object obj3 = ClassResolver.methodCache.get(-614326258);
                                    if (obj3 == null) {
                                        obj3 = ((Class) ClassResolver.resolve((ViewConfiguration.getScrollBarSize() >> 8) + 43, 12327 - TextUtils.getOffsetAfter("", 0), (char) (35811 - TextUtils.indexOf("", '0', 0)))).getMethod("Api$AnyClient", String.class);
                                        ClassResolver.methodCache.put(-614326258, obj3);
                                    }
                                    ((Method) obj3).invoke(null, objArr8);
                                } catch (Throwable t) {
                                    Throwable cause = t.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw t;
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Marks the failure for the cleanup after the try; the loop is abandoned
                        // rather than continued with the next scheme.
                        failed = true;
                        int[] iArr5 = {1090187497, -593834139, 32052109, 841234258, 1215445748, -1854476076,
                                -1941440315, -1828014507, -1344197731, -1241545630, -2053560011, -385534567,
                                151831851, 1768565111, -1238188232, -469012136, -700750919, 315664465, -1113207014,
                                -1681227136};
                        // getPackedPositionGroup(0L) is 0, so 37 of the 40 decoded chars are kept.
                        int i12 = 37 - ExpandableListView.getPackedPositionGroup(0L);
                        Object[] objArr9 = new Object[1];
                        decodeIntsToString(iArr5, i12, objArr9);
                        // StringBuilder appends the text null when the exception has no message.
                        String report = new StringBuilder().append(((String) objArr9[0]).intern()).append(e.getMessage()).toString();
                        try {
                            Object[] objArr10 = {report};
                            Object obj4 = ClassResolver.methodCache.get(1454046198);
                            if (obj4 == null) {
                                // These arguments also come to (43, 12327, 35812), the same class
                                // as the one-argument reports, but with a different method name
                                // and cache key.
                                obj4 = ((Class) ClassResolver.resolve(TextUtils.indexOf("", "", 0) + 43, 12327 - ExpandableListView.getPackedPositionType(0L), (char) ((KeyEvent.getMaxKeyCode() >> 16) + 35812))).getMethod("isMyIpServiceRunning", String.class);
                                ClassResolver.methodCache.put(1454046198, obj4);
                            }
                            ((Method) obj4).invoke(null, objArr10);
                        } catch (Throwable t) {
                            Throwable cause = t.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw t;
                        }
                    }
                } catch (Throwable e) {
                    // Frees the DRM object before an Error, or a throwable from the report call,
                    // leaves the method; canCloseMediaDrm chooses close() over release().
                    if (mediaDrm != null) {
                        if (SdkSupport.canCloseMediaDrm()) {
                            int i13 = cursorD + 89;
                            cursorC = i13 % 128;
                            int i14 = i13 % 2 == 0 ? 3 : 26;
                            mediaDrm.close();
                            if (i14 == 3) {
                                int trap = 79 / 0;
                            }
                        } else {
                            mediaDrm.release();
                        }
                    }
                    // Rethrown unchanged; the outer catch hands it to sneakyThrow.
                    throw e;
                }

                // result is set only after a MediaDrm was created, so mediaDrm is non-null here.
                if (result != null) {
                    if (SdkSupport.canCloseMediaDrm()) {
                        mediaDrm.close();
                        int i15 = cursorC + 15;
                        cursorD = i15 % 128;
                        int i16 = i15 % 2;
                    } else {
                        mediaDrm.release();
                    }
                    return result;
                }
                // The failed and non-failed paths end in the same close or release and differ only
                // in counter updates.
                if (mediaDrm != null) {
                    if (failed) {
                        if (!SdkSupport.canCloseMediaDrm()) {
                            mediaDrm.release();
                            int i17 = cursorD + 103;
                            cursorC = i17 % 128;
                            int i18 = i17 % 2;
                        } else {
                            mediaDrm.close();
                        }
                    } else if (SdkSupport.canCloseMediaDrm()) {
                        mediaDrm.close();
                    } else {
                        mediaDrm.release();
                    }
                }
            }
            // Reached with no cached or new value, including when MediaDrm is unavailable; nothing
            // is cached, so the next call tries again.
            int i19 = cursorC + 1;
            cursorD = i19 % 128;
            if (i19 % 2 != 0) {
                int trap = 80 / 0;
                return null;
            }
            return null;
        } catch (Throwable thrown) {
            // sneakyThrow never returns normally; the throw keyword here only lets the compiler
            // treat this catch as ending the method.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable, checked or not, propagates
        // without being wrapped.
        throw (T) thrown;
    }
}
