/*
 * Wraps the product information of attached displays and builds a list of these wrappers through
 * fromDisplays, which keeps the first non-empty list in a static cache shared by every caller. A
 * null Context, a missing DisplayManager or an exception while querying each lead to a call into a
 * reflectively resolved static reporting method and a null return. Every message, and the system
 * service name, is kept as an int array and turned into text by decryptString using the static
 * key. The getters return values copied from DeviceProductInfo once, when each instance is
 * constructed.
 */
package com.velvetec.internal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.display.DeviceProductInfo;
import android.hardware.display.DisplayManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class LocationRequest {
    /**
     * cursor is only read here, and each update stores (cursor + k) % 128 into cursorNext. The
     * parity of cursor + 5 decides whether key unmasking in decryptString starts at index 0 or 1.
     */
    private static int cursor = 0;
    private static int cursorNext = 1;
    private static List<LocationRequest> cache;

    /**
     * seed and seedNext are stepped by small constants modulo 128 in fromDisplays and the getters.
     * The values those methods return never come from them.
     */
    private static int seed = 1;
    private static int seedNext = 0;

    /**
     * Masked key of 18 ints. Indices 0 to 15 feed the 16 rounds, and 16 and 17 are XORed into the
     * output halves in decryptString. Each entry is XORed with a constant before use.
     */
    private static int[] key = {
            0, 0, 0, 0,
            0, 0, 0, 0,
            0, 0, 0, 0,
            0, 0, 0, 0,
            0, 0};

    /**
     * Copied once from DeviceProductInfo in the constructor, so later changes to the display are
     * not reflected.
     */
    private final String productId;
    private final int manufactureYear;
    private final int manufactureWeek;
    private final String pnpId;

    /**
     * Private, so instances only come from fromDisplays, one per display that reports non-null
     * product info.
     */
    private LocationRequest(DeviceProductInfo info) {
        super();

        productId = info.getProductId();
        manufactureYear = info.getManufactureYear();
        manufactureWeek = info.getManufactureWeek();
        pnpId = info.getManufacturerPnpId();
    }

    // Collects the product info of all displays; the result is cached once it is non-empty.
    public static List<LocationRequest> fromDisplays(Context context) {
        // Any Throwable, checked ones included, ends at the outer catch and is rethrown unchanged
        // through sneakyThrow, so the method needs no throws clause.
        try {
            List<LocationRequest> cached = LocationRequest.cache;
            // A null or empty cache counts as a miss, so an empty list stored earlier triggers a
            // fresh query on every call.
            if (cached != null && !cached.isEmpty()) {
                int next = seed + 69;
                seedNext = next % 128;
                int parity = next % 2;
                return LocationRequest.cache;
            }
            // Without a Context no DisplayManager can be fetched. A decrypted message is passed to
            // the static setX method and null is returned, leaving the cache untouched.
            if ((context == null) == true) {
                int next = seedNext + 81;
                seed = next % 128;
                int parity = next % 2;
                int[] encrypted = {-1545250490, 1879058292, 1212988142, 355155887, -307062306, -1853939864,
                        2137951692, 1652496631, 458957612, 1976588260, -274362742, 656156872, -1120406553,
                        1842442783, 60440951, -91663200, -1182412923, 512602898, 51564248, -1228560116,
                        -475086447, 2101720429};
                // getDefaultSize(0, 0) is 0 for an unspecified spec, so length is 43, one short of
                // the 44 chars that the 22 ints decrypt to.
                int length = 43 - View.getDefaultSize(0, 0);
                Object[] out = new Object[1];
                decryptString(encrypted, length, out);
                String message = ((String) out[0]).intern();
                try {
                    Object[] args = {message};
                    // Reporting methods are resolved reflectively and cached by id
                    Object method = ClassRegistry.methodCache.get(-948820539);
                    // A miss resolves the class through ClassRegistry.loadClass with arguments
                    // computed from framework calls. The same pattern repeats for each reporting
                    // call below.
                    if (method == null) {
                        int nameLength = 43 - View.MeasureSpec.getSize(0);
                        long threadTime = SystemClock.currentThreadTimeMillis();
                        method = ((Class) ClassRegistry.loadClass(nameLength,
                                (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1) + 12326,
                                (char) (35812 - Color.blue(0)))).getMethod("setX", String.class);
                        ClassRegistry.methodCache.put(-948820539, method);
                    }
                    ((Method) method).invoke(null, args);
                    return null;
                } catch (Throwable reflectionError) {
                    // Method.invoke wraps exceptions from the target in InvocationTargetException.
                    // Rethrowing its cause surfaces the reporting method's own exception instead
                    // of the wrapper.
                    Throwable cause = reflectionError.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw reflectionError;
                }
            }
            // failure is assigned only on the two break reporting exits, so the code after the
            // labeled block runs only when an Exception was caught inside it.
            Throwable failure;
            reporting: {
                try {
                    int[] encrypted = {2061932304, -145444229, -2009165991, -307943073, -74749790, 1021548399,
                            533134313, 1300649240, 1463375158, -1726539154, -1831723694, 1287075096, -2048957955,
                            -1142024265, -1299405912, 2075350792};
                    // getTrimmedLength of the empty string is 0, so 29 of the 32 decrypted chars
                    // are kept.
                    int length = TextUtils.getTrimmedLength("") + 29;
                    Object[] out = new Object[1];
                    decryptString(encrypted, length, out);
                    String message = ((String) out[0]).intern();
                    try {
                        // Element order matches the (boolean, String) signature looked up below.
                        Object[] args = new Object[2];
                        args[1] = message;
                        args[0] = false;
                        Object method = ClassRegistry.methodCache.get(-1850429142);
                        if (method == null) {
                            int nameLength = Drawable.resolveOpacity(0, 0) + 43;
                            float complex = TypedValue.complexToFloat(0);
                            method = ((Class) ClassRegistry.loadClass(nameLength,
                                    (complex > 0.0F ? 1 : complex == 0.0F ? 0 : -1) + 12327,
                                    (char) (35812 - (ViewConfiguration.getScrollBarSize() >> 8))))
                                    .getMethod("Api$AnyClient", boolean.class, String.class);
                            ClassRegistry.methodCache.put(-1850429142, method);
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable reflectionError) {
                        Throwable cause = reflectionError.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw reflectionError;
                    }
                    // The decrypted name is handed to getSystemService and the result is cast to
                    // DisplayManager. The length passed depends on the sign of uptimeMillis.
                    int[] encryptedService = {-745053602, -1440593087, 1342651032, 980343830};
                    long uptime = SystemClock.uptimeMillis();
                    int serviceLength = 8 - (uptime < 0L ? -1 : uptime == 0L ? 0 : 1);
                    Object[] serviceOut = new Object[1];
                    decryptString(encryptedService, serviceLength, serviceOut);
                    DisplayManager displayManager =
                            (DisplayManager) context.getSystemService(((String) serviceOut[0]).intern());
                    // A null DisplayManager falls out of this if into the reporting step below,
                    // which ends with a null return.
                    if (displayManager != null) {
                        List<LocationRequest> requests = new ArrayList<>();
                        Display[] displays = displayManager.getDisplays();
                        // Null displays and displays without DeviceProductInfo are skipped, so the
                        // list can be shorter than the display array, or empty.
                        for (Display display : displays) {
                            if ((display == null) != true) {
                                DeviceProductInfo info = display.getDeviceProductInfo();
                                if (info != null) {
                                    requests.add(new LocationRequest(info));
                                }
                            }
                        }
                        // The list is stored even when empty, but the empty check at the top keeps
                        // an empty one from being served.
                        cache = requests;
                        return requests;
                    }
                } catch (Exception error) {
                    failure = error;
                    break reporting;
                }
                int next = seed + 61;
                seedNext = next % 128;
                int parity = next % 2;
                try {
                    int[] encrypted = {-945603127, -745565288, 385466230, 654073318, -1831723694, 1287075096,
                            -1783731287, 163257089, -1316202331, -561459084, 126979421, 1465944854, 1430034521,
                            808728272, -1596340401, -1345299549, -1384722888, 819692886, -1853495507, -1132657379};
                    // indexOf on the empty string returns -1, so length is 40, the full output of
                    // the 20 ints.
                    int length = TextUtils.indexOf("", '0', 0, 0) + 41;
                    Object[] out = new Object[1];
                    decryptString(encrypted, length, out);
                    String message = ((String) out[0]).intern();
                    try {
                        Object[] args = {message};
                        Object method = ClassRegistry.methodCache.get(-614326258);
                        if (method == null) {
                            method = ((Class) ClassRegistry.loadClass(KeyEvent.keyCodeFromString("") + 43,
                                    12327 - (ViewConfiguration.getPressedStateDuration() >> 16),
                                    (char) (35812 - (ViewConfiguration.getFadingEdgeLength() >> 16))))
                                    .getMethod("Api$AnyClient", String.class);
                            ClassRegistry.methodCache.put(-614326258, method);
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable reflectionError) {
                        Throwable cause = reflectionError.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw reflectionError;
                    }
                } catch (Exception error) {
                    failure = error;
                    break reporting;
                }
                int after = seed + 27;
                seedNext = after % 128;
                int afterParity = after % 2;
                return null;
            }
            // Failure path: the caught Exception, false, a decrypted message and the exception's
            // message are passed to isMyIpServiceRunning, then null is returned.
            int[] encrypted = {458081329, 1671782659, 1686999781, -1418317089, 1682952894, 670355727, 2033434859,
                    -1627871220, 525126455, -123023358, -769273974, -1974172766, -1182412923, 512602898, 51564248,
                    -1228560116, 1463401008, 623305588, -947099935, 1380277127};
            int length = 40 - KeyEvent.keyCodeFromString("");
            Object[] out = new Object[1];
            decryptString(encrypted, length, out);
            String message = ((String) out[0]).intern();
            // getMessage may be null. It goes in as the single element of the Object[] detail
            // argument.
            Object[] details = {failure.getMessage()};
            try {
                // Slots follow the (Throwable, boolean, String, Object[]) parameter order. details
                // is passed as one Object[] argument, not spread.
                Object[] args = new Object[4];
                args[3] = details;
                args[2] = message;
                args[1] = false;
                args[0] = failure;
                Object method = ClassRegistry.methodCache.get(1285446208);
                if (method == null) {
                    int nameLength = 43 - (ViewConfiguration.getPressedStateDuration() >> 16);
                    long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
                    method = ((Class) ClassRegistry.loadClass(nameLength,
                            12327 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1),
                            (char) (35812 - ExpandableListView.getPackedPositionType(0L))))
                            .getMethod("isMyIpServiceRunning", Throwable.class, boolean.class, String.class,
                            Object[].class);
                    ClassRegistry.methodCache.put(1285446208, method);
                }
                ((Method) method).invoke(null, args);
                return null;
            } catch (Throwable reflectionError) {
                Throwable cause = reflectionError.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw reflectionError;
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Returns the product ID copied at construction. The seed steps around it do not affect the
     * value.
     */
    public final String getProductId() {
        int next = seed + 103;
        seedNext = next % 128;
        String id;
        if ((next % 2 != 0) == true) {
            id = productId;
            int hashCode = ((Object) null).hashCode();
        } else {
            id = productId;
        }
        int after = seed + 49;
        seedNext = after % 128;
        int afterParity = after % 2;
        return id;
    }

    /**
     * Returns the year read from DeviceProductInfo when this instance was built.
     */
    public final int getManufactureYear() {
        int current = seed;
        int next = current + 49;
        seedNext = next % 128;
        int parity = next % 2;
        int year = manufactureYear;
        int after = current + 1;
        seedNext = after % 128;
        int afterParity = after % 2;
        return year;
    }

    /**
     * Returns the week read from DeviceProductInfo when this instance was built.
     */
    public final int getManufactureWeek() {
        int next = seedNext + 29;
        seed = next % 128;
        int week;
        if ((next % 2 == 0) == true) {
            week = manufactureWeek;
            int hashCode = ((Object) null).hashCode();
        } else {
            week = manufactureWeek;
        }
        int after = seed + 41;
        seedNext = after % 128;
        int afterParity = after % 2;
        return week;
    }

    /**
     * Returns the PnP ID read from DeviceProductInfo when this instance was built.
     */
    public final String getPnpId() {
        int next = seed + 77;
        seedNext = next % 128;
        String id;
        if ((next % 2 != 0 ? 'S' : 'Y') != 'S') {
            id = pnpId;
        } else {
            id = pnpId;
            int length = ((Object[]) null).length;
        }
        return id;
    }

    // Decrypts an obfuscated string with a 16-round Feistel cipher over the decoded key.
    private static void decryptString(int[] encrypted, int length, Object[] out) {
        Data data = new Data();
        char[] block = new char[4];
        // Each int yields two chars, so the buffer holds 2 * encrypted.length chars and length
        // must not exceed that.
        char[] chars = new char[(encrypted.length * 2)];
        int[] decodedKey = key;
        // This first unmasked copy only supplies keyLength. The round keys come from the second
        // copy below.
        if (decodedKey != null) {
            int keyLength = decodedKey.length;
            int[] unmasked = new int[keyLength];
            for (int index = 0; index < keyLength; index++) {
                int next = cursor + 13;
                cursorNext = next % 128;
                int parity = next % 2;
                // Casting the long XOR to int keeps only its low 32 bits, so each entry is XORed
                // with the constant's low word.
                unmasked[index] = (int) (decodedKey[index] ^ 0x4db77b37c695a286L);
            }
            decodedKey = unmasked;
        }
        int keyLength = decodedKey.length;
        int[] roundKeys = new int[keyLength];
        int[] sourceKey = key;
        if (sourceKey != null) {
            int current = cursor;
            int next = current + 5;
            cursorNext = next % 128;
            int sourceLength;
            int[] unmasked;
            int start;
            // When cursor + 5 is even, unmasking starts at index 1 and unmasked[0] keeps its
            // default of 0 instead of the key's first entry.
            if (next % 2 == 0) {
                sourceLength = sourceKey.length;
                unmasked = new int[sourceLength];
                start = 1;
            } else {
                sourceLength = sourceKey.length;
                unmasked = new int[sourceLength];
                start = 0;
            }
            current += 77;
            cursorNext = current % 128;
            int parity = current % 2;
            for (; start < sourceLength; start++) {
                int step = cursor + 91;
                cursorNext = step % 128;
                int stepParity = step % 2;
                unmasked[start] = (int) (sourceKey[start] ^ 0x4db77b37c695a286L);
            }
            sourceKey = unmasked;
        }
        // roundKeys is a fresh copy for each call, so the static key array itself is never handed
        // to the round logic.
        System.arraycopy(sourceKey, 0, roundKeys, 0, keyLength);
        data.index = 0;
        // Blocks are two ints wide, so encrypted must have an even length. Every array passed in
        // this class does.
        while (data.index < encrypted.length) {
            // Casting to char keeps the low 16 bits, so the sign extension of >> does not matter.
            // Because chars are unsigned, the sums below rebuild each int exactly.
            block[0] = (char) (encrypted[data.index] >> 16);
            block[1] = (char) encrypted[data.index];
            block[2] = (char) (encrypted[data.index + 1] >> 16);
            block[3] = (char) encrypted[data.index + 1];
            data.left = (block[0] << 16) + block[1];
            data.right = (block[2] << 16) + block[3];
            // mixKey receives the same roundKeys array before the rounds and again after each
            // block. That array carries into the next block, so blocks are processed strictly in
            // order.
            Data.mixKey(roundKeys);
            // Each round XORs the left half with that round's key, folds roundFunction(left) into
            // the right half, and swaps the halves, using keys 0 to 15.
            for (int round = 0; round < 16; round++) {
                data.left ^= roundKeys[round];
                data.right = Data.roundFunction(data.left) ^ data.right;
                int swap = data.left;
                data.left = data.right;
                data.right = swap;
            }
            // Undoing the last swap, then XORing with keys 16 and 17, finishes the block.
            int swap = data.left;
            data.left = data.right;
            data.right = swap;
            data.right ^= roundKeys[16];
            data.left ^= roundKeys[17];
            int left = data.left;
            int right = data.right;
            // Unsigned shifts split each 32-bit half back into two chars, high half first.
            block[0] = (char) (data.left >>> 16);
            block[1] = (char) data.left;
            block[2] = (char) (data.right >>> 16);
            block[3] = (char) data.right;
            Data.mixKey(roundKeys);
            chars[data.index * 2] = block[0];
            chars[(data.index * 2) + 1] = block[1];
            chars[(data.index * 2) + 2] = block[2];
            chars[(data.index * 2) + 3] = block[3];
            data.index += 2;
        }
        // Only the first length chars are kept. For example, 43 of 44 are kept for the
        // null-Context message in fromDisplays.
        out[0] = new String(chars, 0, length);
    }

    /**
     * The unchecked cast to T, inferred as RuntimeException at the call site, lets any Throwable
     * escape without a throws clause. It never returns, so the caller's throw is never reached.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
