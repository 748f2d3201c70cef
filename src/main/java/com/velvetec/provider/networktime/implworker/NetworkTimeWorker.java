/*
 * Builds and runs a one-time background job that passes three input values to a NetworkTime call
 * and returns its result. buildRequest puts a service id, request code and remote-service name
 * into a Data object under keys that decodeString rebuilds at runtime, tags the request and ties
 * it to this class. doWork decodes the same three keys with matching argument sets, reads the
 * values back, runs NetworkTime.execute and returns its result as output. decodeString reads the
 * static tables that initTables fills in the static initializer, so those tables must be set
 * before either method runs.
 */
package com.velvetec.provider.networktime.implworker;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.velvetec.internal.DecoderState;
import com.velvetec.internal.NetworkTime;
import com.velvetec.workmanager.OneTimeWorkRequest;
import com.velvetec.workmanager.WorkRequest;
import com.velvetec.workmanager.Worker;
import com.velvetec.workmanager.datatypes.Data;
import com.velvetec.workmanager.datatypes.WorkerParameters;

public class NetworkTimeWorker extends Worker {
    /**
     * decodeSeed, decodeCounter, flowCounter and flowState are shared counters that every method
     * rewrites, always keeping them in 0..127 through a mod 128 step.
     */
    private static int decodeSeed;
    private static int decodeCounter = 1;
    private static int lengthKey;
    private static int flowCounter = 1;
    private static int offsetBase;
    /**
     * Main table for decodeString; every entry is XORed with the same long constant before it is
     * used as a number.
     */
    private static byte[] encodedBytes;
    /**
     * Not assigned anywhere in this class, so it stays null; decodeString reads it only on paths
     * chosen when encodedBytes is null.
     */
    private static short[] encodedShorts;
    private static int charBase;
    private static int flowState;

    static {
        // Must run first so that the keys and table exist before any decodeString call; the
        // platform calls that follow throw their results away.
        initTables();
        TypedValue.complexToFraction(0, 0.0F, 0.0F);
        ViewConfiguration.getMaximumFlingVelocity();
        ViewConfiguration.getKeyRepeatDelay();
        TextUtils.lastIndexOf("", '0');
        TextUtils.getOffsetBefore("", 0);
        View.MeasureSpec.getMode(0);
        Color.blue(0);
        TextUtils.lastIndexOf("", '0', 0);
        ViewConfiguration.getScrollDefaultDelay();
        ViewConfiguration.getKeyRepeatTimeout();
        View.resolveSizeAndState(0, 0, 0);
        android.os.Process.getGidForName("");
        TextUtils.getOffsetAfter("", 0);
        TextUtils.indexOf("", '0', 0, 0);
        android.os.Process.getThreadPriority(0);
        ViewConfiguration.getWindowTouchSlop();
        TextUtils.indexOf("", "", 0, 0);
        TypedValue.complexToFraction(0, 0.0F, 0.0F);
        ExpandableListView.getPackedPositionChild(0L);
        android.os.Process.myTid();
        // On first class load flowCounter is 1, so flowState becomes (1 + 43) % 128 = 44.
        int next = flowCounter + 43;
        flowState = next % 128;
        int parity = next % 2;
    }

    /**
     * Passes context and parameters straight to Worker; all job state arrives through the input
     * Data.
     */
    public NetworkTimeWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    /**
     * Each block of six values selects one key from the tables, and the three input keys must
     * match the ones doWork decodes, or doWork reads nothing back.
     */
    public static OneTimeWorkRequest buildRequest(String serviceId, int requestCode, String remoteService) {
        Data.Builder builder = new Data.Builder();
        int charOffset = View.resolveSizeAndState(0, 0, 0) - 138141558;
        int indexOffset = 94172082 - Color.red(0);
        float scrollFriction = ViewConfiguration.getScrollFriction();
        short addend = (short) ((scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) - 1);
        byte xorKey = (byte) (android.os.Process.getGidForName("") + 1);
        float complexToFloat = TypedValue.complexToFloat(0);
        int lengthOffset = -10 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
        Object[] serviceIdKey = new Object[1];
        decodeString(charOffset, indexOffset, addend, xorKey, lengthOffset, serviceIdKey);
        // The decoded key is interned and the service id is stored under it.
        Data.Builder withServiceId = builder.putString(((String) serviceIdKey[0]).intern(), serviceId);

        charOffset = -138141558 - KeyEvent.getDeadChar(0, 0);
        indexOffset = 94172096 - (ViewConfiguration.getTapTimeout() >> 16);
        long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
        addend = (short) (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1);
        xorKey = (byte) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
        lengthOffset = Color.rgb(0, 0, 0) + 16777209;
        Object[] requestCodeKey = new Object[1];
        decodeString(charOffset, indexOffset, addend, xorKey, lengthOffset, requestCodeKey);
        // The request code is stored as an int, which doWork reads with getInt and a default of 0.
        Data.Builder withRequestCode = withServiceId.putInt(((String) requestCodeKey[0]).intern(), requestCode);

        packedPosition = ExpandableListView.getPackedPositionForGroup(0);
        charOffset = (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1) - 138141558;
        indexOffset = 94172113 - Color.red(0);
        addend = (short) (ViewConfiguration.getScrollDefaultDelay() >> 16);
        xorKey = (byte) (ViewConfiguration.getJumpTapTimeout() >> 16);
        lengthOffset = -9 - (ViewConfiguration.getJumpTapTimeout() >> 16);
        Object[] remoteServiceKey = new Object[1];
        decodeString(charOffset, indexOffset, addend, xorKey, lengthOffset, remoteServiceKey);
        // The three put calls chain on one builder, so the built Data holds all three entries.
        Data data = withRequestCode.putString(((String) remoteServiceKey[0]).intern(), remoteService).build();

        // The builder is bound to NetworkTimeWorker.class, so this class's doWork is the code that
        // runs the request.
        WorkRequest.Builder<OneTimeWorkRequest.Builder, OneTimeWorkRequest> requestBuilder = new OneTimeWorkRequest.Builder(NetworkTimeWorker.class);
        charOffset = -138141553 - Color.blue(0);
        indexOffset = Color.green(0) + 94172128;
        addend = (short) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
        xorKey = (byte) Color.red(0);
        lengthOffset = -8 - View.getDefaultSize(0, 0);
        Object[] tag = new Object[1];
        decodeString(charOffset, indexOffset, addend, xorKey, lengthOffset, tag);
        // A fourth decoded string becomes the request's tag, and the input Data is attached before
        // build.
        OneTimeWorkRequest request = requestBuilder.addTag(((String) tag[0]).intern()).setInputData(data).build();
        // Updates flowState from flowCounter, for example 44 + 29 = 73 gives 73 % 128 = 73.
        int next = flowCounter + 29;
        flowState = next % 128;
        int parity = next % 2;
        return request;
    }

    /**
     * Reads the three inputs back in the order buildRequest wrote them, runs NetworkTime, and
     * reports success with its result.
     */
    @Override
    public Worker.Result doWork() {
        Data inputData = getInputData();
        int charOffset = -138141559 - TextUtils.lastIndexOf("", '0', 0);
        int indexOffset = KeyEvent.getDeadChar(0, 0) + 94172082;
        short addend = (short) TextUtils.indexOf("", "", 0);
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        byte xorKey = (byte) (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1);
        float scrollFriction = ViewConfiguration.getScrollFriction();
        int lengthOffset = (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) - 11;
        Object[] serviceIdKey = new Object[1];
        decodeString(charOffset, indexOffset, addend, xorKey, lengthOffset, serviceIdKey);
        // The service id is read with the key decoded from this first argument set.
        String serviceId = inputData.getString(((String) serviceIdKey[0]).intern());

        charOffset = -138141558 - (ViewConfiguration.getTouchSlop() >> 8);
        indexOffset = View.MeasureSpec.makeMeasureSpec(0, 0) + 94172096;
        addend = (short) ExpandableListView.getPackedPositionType(0L);
        xorKey = (byte) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
        lengthOffset = Gravity.getAbsoluteGravity(0, 0) - 7;
        Object[] requestCodeKey = new Object[1];
        decodeString(charOffset, indexOffset, addend, xorKey, lengthOffset, requestCodeKey);
        // If the request-code entry is missing, the default of 0 is used.
        int requestCode = inputData.getInt(((String) requestCodeKey[0]).intern(), 0);

        long elapsedRealtime = SystemClock.elapsedRealtime();
        // The sign of elapsedRealtime becomes part of charOffset.
        charOffset = (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) - 138141559;
        indexOffset = 94172113 - View.MeasureSpec.getSize(0);
        addend = (short) (ViewConfiguration.getTouchSlop() >> 8);
        xorKey = (byte) (ViewConfiguration.getKeyRepeatTimeout() >> 16);
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        lengthOffset = (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) - 8;
        Object[] remoteServiceKey = new Object[1];
        decodeString(charOffset, indexOffset, addend, xorKey, lengthOffset, remoteServiceKey);
        String remoteService = inputData.getString(((String) remoteServiceKey[0]).intern());

        NetworkTime networkTime = new NetworkTime();
        // execute is called before result is read, so the output below holds whatever this call
        // left in networkTime.result.
        networkTime.execute(serviceId, requestCode, remoteService);
        // The output Data has a single entry whose key comes from the result object itself.
        Worker.Result success = Worker.Result.success(new Data.Builder()
                .put(networkTime.result.getDataKey(), networkTime.result).build());
        // flowCounter takes its next value from flowState, the reverse of what buildRequest does.
        int next = flowState + 85;
        flowCounter = next % 128;
        int parity = next % 2;
        return success;
    }

    // Decodes an obfuscated string from the static tables and stores it in out[0].
    private static void decodeString(int charOffset, int indexOffset, short addend, byte xorKey, int lengthOffset, Object[] out) {
        // state holds the read index, the current and previous character, and how many characters
        // have been written.
        DecoderState state = new DecoderState();
        StringBuilder builder = new StringBuilder();
        // The length starts as lengthOffset plus the low 32 bits of lengthKey XORed with the
        // shared constant.
        int length = lengthOffset + (int) (lengthKey ^ 0x9c68361bb5979ad4L);
        int lengthFromTable;
        // A length of -1 means the real length must be read from the table; lengthFromTable
        // records this and later moves the start index by one.
        if (length == -1) {
            int next = decodeCounter + 95;
            decodeSeed = next % 128;
            int parity = next % 2;
            lengthFromTable = 1;
        } else {
            lengthFromTable = 0;
        }
        if ((lengthFromTable != 0 ? 1 : 0) != 0) {
            int next = decodeSeed + 81;
            decodeCounter = next % 128;
            byte[] table;
            // The labeled block builds an XOR-decoded copy of encodedBytes and breaks out early,
            // leaving table null, when encodedBytes is null.
            decodeTable: {
                if ((next % 2 == 0 ? 77 : 98) != 77) {
                    table = encodedBytes;
                    if ((table != null ? 60 : 75) != 60) {
                        break decodeTable;
                    }
                } else {
                    table = encodedBytes;
                    int marker;
                    try {
                        int quotient = 93 / 0;
                        marker = table != null ? 85 : 62;
                    } catch (Throwable e) {
                        throw e;
                    }
                    if (marker != 85) {
                        break decodeTable;
                    }
                }
                int tableLength = table.length;
                byte[] decoded = new byte[tableLength];
                for (int i = 0; i < tableLength; i++) {
                    decoded[i] = (byte) (int) (table[i] ^ 0x9c68361bb5979ad4L);
                }
                table = decoded;
            }
            // The length entry is read from the raw encodedBytes at an offsetBase-derived position
            // plus indexOffset, and the byte cast limits it to -128..127.
            if (table != null) {
                length = (byte) ((byte) (int) (encodedBytes[(int) (offsetBase
                        ^ 0x9c68361bb5979ad4L) + indexOffset] ^ 0x9c68361bb5979ad4L)
                        + (int) (lengthKey ^ 0x9c68361bb5979ad4L));
            } else {
                // Used only when the byte table is null; the same lookup is done on encodedShorts
                // with a short cast.
                length = (short) ((short) (int) (encodedShorts[(int) (offsetBase ^ 0x9c68361bb5979ad4L) + indexOffset]
                        ^ 0x9c68361bb5979ad4L) + (int) (lengthKey ^ 0x9c68361bb5979ad4L));
            }
        }
        // A length of zero or less skips all decoding, so out[0] gets an empty string.
        if (length > 0) {
            int next = decodeCounter + 97;
            decodeSeed = next % 128;
            int start;
            int startAdjust;
            // The parity of the counter chooses between two formulas for the start index; in both,
            // lengthFromTable adds 1.
            if (next % 2 != 0) {
                start = indexOffset * length % 2 << (int) (offsetBase - -7176426513576256812L);
                if (lengthFromTable == 0) {
                    startAdjust = 0;
                } else {
                    startAdjust = 1;
                }
            } else {
                start = indexOffset + length - 2 + (int) (offsetBase ^ 0x9c68361bb5979ad4L);
                if (lengthFromTable == 0) {
                    startAdjust = 0;
                } else {
                    startAdjust = 1;
                }
            }
            state.index = start + startAdjust;
            // The first character comes from charBase plus charOffset rather than from the table,
            // so every non-empty result starts with it.
            state.current = (char) ((int) (charBase ^ 0x9c68361bb5979ad4L) + charOffset);
            builder.append(state.current);
            state.previous = state.current;
            // The decoded copy built here only decides useBytes; the loop below reads the raw
            // arrays and decodes each entry itself.
            byte[] table = encodedBytes;
            if (table != null) {
                int tableLength = table.length;
                byte[] decoded = new byte[tableLength];
                for (int i = 0; i < tableLength; i++) {
                    decoded[i] = (byte) (int) (table[i] ^ 0x9c68361bb5979ad4L);
                }
                table = decoded;
            }
            int useBytes;
            if (table != null) {
                useBytes = 1;
            } else {
                useBytes = 0;
            }
            state.position = 1;
            int step = decodeCounter + 55;
            decodeSeed = step % 128;
            int stepParity = step % 2;
            // Each later character is previous + ((entry + addend) ^ xorKey), with the index going
            // down, so the table is read backward; for example previous 65, entry 3, addend 0 and
            // xorKey 0 give 68.
            while (state.position < length) {
                int loopStep = decodeCounter + 65;
                decodeSeed = loopStep % 128;
                byte byteValue;
                short shortValue;
                // Both branches do the same arithmetic; useBytes alone decides whether entries
                // come from encodedBytes or encodedShorts.
                if (loopStep % 2 != 0) {
                    int marker;
                    try {
                        int quotient = 47 / 0;
                        marker = useBytes != 0 ? 67 : 40;
                    } catch (Throwable e) {
                        throw e;
                    }
                    if (marker == 40) {
                        shortValue = (short) (int) (encodedShorts[state.index--] ^ 0x9c68361bb5979ad4L);
                        state.current = (char) (state.previous + ((short) (shortValue + addend) ^ xorKey));
                    } else {
                        byteValue = (byte) (int) (encodedBytes[state.index--]
                                ^ 0x9c68361bb5979ad4L);
                        // The byte cast wraps the sum before the XOR, so an entry of 127 plus an
                        // addend of 1 becomes -128 and the step can be negative.
                        state.current = (char) (state.previous + ((byte) (byteValue + addend) ^ xorKey));
                    }
                } else if (useBytes == 0) {
                    shortValue = (short) (int) (encodedShorts[state.index--] ^ 0x9c68361bb5979ad4L);
                    state.current = (char) (state.previous + ((short) (shortValue + addend) ^ xorKey));
                } else {
                    byteValue = (byte) (int) (encodedBytes[state.index--]
                            ^ 0x9c68361bb5979ad4L);
                    state.current = (char) (state.previous + ((byte) (byteValue + addend) ^ xorKey));
                }
                builder.append(state.current);
                state.previous = state.current;
                state.position++;
            }
        }
        // out[0] is always assigned, even when nothing was decoded.
        out[0] = builder.toString();
    }

    /**
     * Sets the three integer keys and the byte table; the static initializer calls it before
     * anything else in the class runs.
     */
    static void initTables() {
        charBase = -1112783509;
        offsetBase = 1341429402;
        lengthKey = -1248355635;
        encodedBytes = new byte[]{-43, -48, -45, 61, -54, 57, -57, 41, 49, -33, 43, -47, -42, -47, 43, -46, -34,
                44, -48, 33, 33, -54, 57, -57, 41, 49, -33, 43, -47, -42, -47, -46, -35, 59, -59, 50, -54, 57, -57, 41,
                49, -33, 43, -47, -42, -47, -39, 46, 45, -41, -52, 38, 44, -48, -63, 61, 45, -41, 44, -41, -37, -61,
                -44, -44, -44, -44};
    }
}
