/*
 * Builds a one-time request for this worker tagged with its class name. When run, the worker sends
 * a message and succeeds with its input data unchanged. doWork decodes a message prefix with
 * decryptString and appends the job ID. It passes the text to a static String method that
 * ClassResolver resolves once and keeps in ClassResolver.cache. Throwables from the body leave
 * through sneakyThrow unchecked.
 */
package com.velvetec.provider.base;

import android.content.Context;
import android.text.AndroidCharacter;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.velvetec.internal.CharCursor;
import com.velvetec.internal.ClassResolver;
import com.velvetec.workmanager.OneTimeWorkRequest;
import com.velvetec.workmanager.Worker;
import com.velvetec.workmanager.datatypes.WorkerParameters;

import java.lang.reflect.Method;

public class BaseFinalStageWorker extends Worker {

    private static int decodeState;
    private static int decodeSeed = 1;
    /**
     * The four key chars are mixed into the rounds after being XORed with the low 16 bits of a
     * fixed long.
     */
    private static char key1 = '\uebc7';
    private static char key3 = '\uc511';
    private static int flowState;
    private static int flowSeed = 1;
    private static char key0 = '\uf778';
    private static char key2 = '\u32c0';

    public static OneTimeWorkRequest createRequest() {
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(BaseFinalStageWorker.class);
        OneTimeWorkRequest request = builder
                .addTag("BaseFinalStageWorker")
                .build();
        // flowSeed stays 1 here, so flowState becomes 16; the request is returned either way.
        int next = flowSeed + 15;
        flowState = next % 128;
        int parity = next % 2;
        return request;
    }

    public BaseFinalStageWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Result doWork() {
        try {
            StringBuilder builder = new StringBuilder();
            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
            // The sign of the timeout (-1, 0 or 1) is subtracted from 35, so a positive timeout
            // gives a length of 34.
            int prefixLength = 35 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1);
            Object[] decoded = new Object[1];
            decryptString("",
                    prefixLength, decoded);
            int zero = 0;
            String message = builder.append(((String) decoded[0]).intern()).append(getId()).toString();
            try {
                Object[] arguments = {message};
                // The log method is looked up reflectively once and cached
                Object method = ClassResolver.cache.get(-614326258);
                if (method == null) {
                    long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                    // Each resolve argument is a constant shifted by a platform call result; a
                    // negative packed position, for instance, makes the first one 43.
                    method = ((Class) ClassResolver.resolve((packedPositionForChild < 0L ? -1
                            : packedPositionForChild == 0L ? 0 : 1) + 44, View.getDefaultSize(0, 0) + 12327,
                            (char) (35860 - AndroidCharacter.getMirror('0')))).getMethod("Api$AnyClient", String.class);
                    ClassResolver.cache.put(-614326258, method);
                }
                ((Method) method).invoke(null, arguments);
            } catch (Throwable e) {
                // Reflective invocation wraps the target's exception, so its cause is rethrown to
                // surface the real failure; a throwable without a cause is rethrown itself.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            Result result = Result.success(getInputData());
            int next = flowSeed + 123;
            flowState = next % 128;
            // With flowSeed at 1, next is 124, which is even, so the test compares 0 with 1 and
            // returns at once.
            if ((next % 2 != 0 ? 1 : zero) != 1) {
                return result;
            }
            // Opaque branch; throws a NullPointerException when taken
            ((Object) null).hashCode();
            return result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Decodes an obfuscated string with a TEA-like block cipher
    private static void decryptString(String encoded, int length, Object[] out) {
        int next = decodeState + 59;
        decodeSeed = next % 128;
        int parity = next % 2;
        Object source = encoded != null ? encoded.toCharArray() : encoded;
        char[] input = (char[]) source;
        CharCursor cursor = new CharCursor();
        char[] output = new char[input.length];
        cursor.position = 0;
        char[] block = new char[2];
        // Input is read two chars at a time, so its length must be even.
        while (cursor.position < input.length) {
            block[0] = input[cursor.position];
            block[1] = input[cursor.position + 1];
            // Int arithmetic lets sum fall below zero: after 16 subtractions of 40503 it reaches
            // -589824.
            int sum = 58224;
            int roundNext = decodeSeed + 21;
            decodeState = roundNext % 128;
            int roundParity = roundNext % 2;
            for (int round = 0; round < 16; round++) {
                // The second half is undone before the first, each using the other half shifted
                // left 4 and right 5; the compound assignment narrows back to a 16-bit char.
                block[1] -= block[0] + sum ^ (block[0] << 4) + (char) (int) (key0 ^ 0x6a954a91e6871b14L)
                        ^ (block[0] >>> 5) + (char) (int) (key1 ^ 0x6a954a91e6871b14L);
                block[0] -= block[1] + sum ^ (block[1] << 4) + (char) (int) (key2 ^ 0x6a954a91e6871b14L)
                        ^ (block[1] >>> 5) + (char) (int) (key3 ^ 0x6a954a91e6871b14L);
                sum -= 40503;
            }
            output[cursor.position] = block[0];
            output[cursor.position + 1] = block[1];
            cursor.position += 2;
        }
        // Only the first length chars are kept, so length must not exceed the input length.
        out[0] = new String(output, 0, length);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable is thrown as-is; the RuntimeException return
        // type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

}
