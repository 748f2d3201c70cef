/*
 * Builds a one-time request tagged with a string decoded by decryptString, and runs a worker that
 * succeeds with its input data unchanged. The class initializer fills the four key chars through
 * initKeys before createRequest can decode anything. flowSeed is never assigned here, so it stays
 * 0 and each branch test on it has a fixed outcome.
 */
package com.velvetec.provider.networktime.implworker;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.ExpandableListView;

import com.velvetec.internal.CharCursor;
import com.velvetec.workmanager.OneTimeWorkRequest;
import com.velvetec.workmanager.Worker;
import com.velvetec.workmanager.datatypes.WorkerParameters;

public class NetworkTimeFinalStageWorker extends Worker {

    private static int decodeState;
    private static int decodeSeed = 1;
    private static char key1;
    private static char key3;
    private static int flowSeed;
    private static char key0;
    private static char key2;
    private static int flowState;

    static {
        flowState = 1;
        // Keys are set in the class initializer so they are in place before any method decodes.
        initKeys();
        KeyEvent.getDeadChar(0, 0);
        // flowSeed is 0, so next is 5, which is odd; the test sees 8, not 38, and the branch is
        // skipped.
        int next = flowSeed + 5;
        flowState = next % 128;
        if ((next % 2 == 0 ? 38 : 8) == 38) {
            // Opaque branch; throws a NullPointerException when taken
            ((Object) null).hashCode();
        }
    }

    public static OneTimeWorkRequest createRequest() {
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(NetworkTimeFinalStageWorker.class);
        // The child index read from packed position 0 is subtracted from 26; a child index of -1
        // would give 27.
        int tagLength = 26 - ExpandableListView.getPackedPositionChild(0L);
        Object[] decoded = new Object[1];
        decryptString("",
                tagLength, decoded);
        OneTimeWorkRequest request = builder
                .addTag(((String) decoded[0]).intern())
                .build();
        int next = flowSeed + 47;
        flowState = next % 128;
        // next is 47, which is odd, so the request is returned here.
        if ((next % 2 == 0 ? 0 : 1) != 0) {
            return request;
        }
        // Opaque branch; throws an ArithmeticException when taken
        int unused = 7 / 0;
        return request;
    }

    public NetworkTimeFinalStageWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Result doWork() {
        int next = flowSeed + 109;
        flowState = next % 128;
        int parity = next % 2;
        Result result = Result.success(getInputData());
        // after is 53, odd, so the test yields 0 and the result is returned at the end.
        int after = flowSeed + 53;
        flowState = after % 128;
        if ((after % 2 == 0 ? 1 : 0) != 0) {
            // Opaque branch; throws an ArithmeticException when taken
            int unused = 56 / 0;
            return result;
        }
        return result;
    }

    // Decodes an obfuscated string with a TEA-like block cipher
    private static void decryptString(String encoded, int length, Object[] out) {
        Object source;
        if ((encoded != null ? 1 : 0) != 1) {
            source = encoded;
        } else {
            int next = decodeSeed + 115;
            decodeState = next % 128;
            int parity = next % 2;
            source = encoded.toCharArray();
        }
        char[] input = (char[]) source;
        CharCursor cursor = new CharCursor();
        char[] output = new char[input.length];
        cursor.position = 0;
        char[] block = new char[2];
        // Each pass decodes one two-char block, so the input length must be even.
        while (cursor.position < input.length) {
            block[0] = input[cursor.position];
            block[1] = input[cursor.position + 1];
            int sum = 58224;
            int round = 0;
            // Sixteen rounds run with sum starting at 58224 and dropping by 40503 per round; the
            // explicit char casts keep each half to 16 bits.
            while (round < 16) {
                int next = decodeState + 33;
                int state = decodeSeed = next % 128;
                int parity = next % 2;
                block[1] = (char) (block[1] - ((((block[0] << 4) + ((char) (key0 ^ 0x6a954a91e6871b14L))) ^ (block[0] + sum)) ^ ((block[0] >>> 5) + ((char) (key1 ^ 0x6a954a91e6871b14L)))));
                block[0] = (char) (block[0] - ((((block[1] << 4) + ((char) (key2 ^ 0x6a954a91e6871b14L))) ^ (block[1] + sum)) ^ ((block[1] >>> 5) + ((char) (key3 ^ 0x6a954a91e6871b14L)))));
                sum -= 40503;
                round++;
                // decodeSeed and decodeState advance twice per round and do not affect the decoded
                // chars.
                int after = state + 121;
                decodeState = after % 128;
                int afterParity = after % 2;
            }
            output[cursor.position] = block[0];
            output[cursor.position + 1] = block[1];
            cursor.position += 2;
        }
        // length picks how many leading chars form the result and must not exceed the input
        // length.
        out[0] = new String(output, 0, length);
    }

    /**
     * Package-private and run from the static initializer; calling it again stores the same four
     * values.
     */
    static void initKeys() {
        key2 = '\ue8f5';
        key3 = '\u6277';
        key1 = '\u26cc';
        key0 = '\ueca5';
    }

}
