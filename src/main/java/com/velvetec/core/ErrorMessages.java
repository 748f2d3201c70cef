/*
 * Builds a static table that maps integer error codes, from 600 to 651 with gaps, to a two-element
 * string array holding a short title and a detail string. The class initializer first calls
 * initKeys to load the key and table fields. It then derives the decode arguments from Android
 * framework values and calls decode, which puts the string it builds into a one-slot Object array.
 * That string is interned and reused as the detail for every table entry. decode reads only static
 * fields, so initKeys must run before it.
 */
package com.velvetec.core;

import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.velvetec.internal.ByteDecodeCursor;

public final class ErrorMessages {

    private static int decodeCounter;
    private static int decodeToggle = 1;
    /**
     * Byte table that decode reads from. While it is non-null, decode takes both the length and
     * the characters from it. When it is null, decode falls back to cipherShorts.
     */
    private static byte[] cipherBytes;
    private static int initCounter;
    /**
     * Short table that decode reads only when cipherBytes is null.
     */
    private static short[] cipherShorts;
    /**
     * offsetKey, charKey and lengthKey are assigned only in initKeys. decode XORs each one with
     * the same 64-bit constant and narrows the result to int. It then uses the three values as a
     * table offset, the first character and a length adjustment.
     */
    private static int offsetKey;
    private static int charKey;
    private static int lengthKey;

    /**
     * Public and mutable. It is keyed by error code, and each value is {title, detail}.
     * SparseArray.append is cheapest when keys arrive in ascending order, as they do below.
     */
    public static SparseArray<String[]> DEFAULT_ERROR_MESSAGES;
    private static int initToggle;

    static {
        initToggle = 1;
        // This must run before decode, because decode reads the key and table fields that this
        // call sets.
        initKeys();
        // Each decode argument is a fixed constant adjusted by a shifted framework value, so the
        // decoded result depends on those runtime values.
        int charBase = -785742901 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
        int start = 1666138826 - Gravity.getAbsoluteGravity(0, 0);
        short add = (short) (-28 - (KeyEvent.getMaxKeyCode() >> 16));
        byte mask = (byte) ((ViewConfiguration.getScrollBarSize() >> 8) - 11);
        int lengthSeed = -11 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
        // decode returns its result through slot 0 of this array.
        Object[] decoded = new Object[1];

        decode(charBase, start, add, mask, lengthSeed, decoded);
        // The same interned string object becomes the second element of every entry below.
        String detail = ((String) decoded[0]).intern();
        DEFAULT_ERROR_MESSAGES = new SparseArray<>();
        // Codes such as 601, 612, 613 and 636 get no entry, so SparseArray.get on them returns
        // null.
        DEFAULT_ERROR_MESSAGES.append(600, new String[]{"Unexpected", detail});
        DEFAULT_ERROR_MESSAGES.append(602, new String[]{"No internet connection", detail});
        DEFAULT_ERROR_MESSAGES.append(603, new String[]{"Server is unreachable", detail});
        DEFAULT_ERROR_MESSAGES.append(604, new String[]{"Client has suspended", detail});
        DEFAULT_ERROR_MESSAGES.append(605, new String[]{"Solution is disable", detail});
        DEFAULT_ERROR_MESSAGES.append(606, new String[]{"Invalid license format", detail});
        DEFAULT_ERROR_MESSAGES.append(607, new String[]{"Unauthorized client license", detail});
        DEFAULT_ERROR_MESSAGES.append(608, new String[]{"License has expired", detail});
        DEFAULT_ERROR_MESSAGES.append(609, new String[]{"Invalid custom fields", detail});
        DEFAULT_ERROR_MESSAGES.append(610, new String[]{"App cancels request", detail});
        DEFAULT_ERROR_MESSAGES.append(611, new String[]{"Operator cancels request because location service is disabled", detail});
        DEFAULT_ERROR_MESSAGES.append(614, new String[]{"Geolocation in progress", detail});
        DEFAULT_ERROR_MESSAGES.append(615, new String[]{"Permissions not granted", detail});
        DEFAULT_ERROR_MESSAGES.append(616, new String[]{"Google Play Service not found", detail});
        DEFAULT_ERROR_MESSAGES.append(617, new String[]{"Device callback not found", detail});
        DEFAULT_ERROR_MESSAGES.append(618, new String[]{"Play Integrity API not found", detail});
        DEFAULT_ERROR_MESSAGES.append(630, new String[]{"Start updating in progress", detail});
        DEFAULT_ERROR_MESSAGES.append(631, new String[]{"Indoor geolocation is disabled", detail});
        DEFAULT_ERROR_MESSAGES.append(632, new String[]{"Bluetooth is disabled", detail});
        DEFAULT_ERROR_MESSAGES.append(633, new String[]{"Android do not support BLE", detail});
        DEFAULT_ERROR_MESSAGES.append(634, new String[]{"The application enters the background while geolocation is in progress.", detail});
        DEFAULT_ERROR_MESSAGES.append(635, new String[]{"Invalid user input.", detail});
        DEFAULT_ERROR_MESSAGES.append(637, new String[]{"Precise location permission not granted.", detail});
        DEFAULT_ERROR_MESSAGES.append(638, new String[]{"Bluetooth permissions not granted.", detail});
        DEFAULT_ERROR_MESSAGES.append(639, new String[]{"Reason code missing.", detail});
        DEFAULT_ERROR_MESSAGES.append(640, new String[]{"Invalid HMAC.", detail});
        DEFAULT_ERROR_MESSAGES.append(643, new String[]{"Status system is down.", detail});
        DEFAULT_ERROR_MESSAGES.append(644, new String[]{"Engine status is inconsistent.", detail});
        DEFAULT_ERROR_MESSAGES.append(645, new String[]{"Invalid or missing Carbon API key.", detail});
        DEFAULT_ERROR_MESSAGES.append(646, new String[]{"Wrong format or missing Carbon URL.", detail});
        DEFAULT_ERROR_MESSAGES.append(647, new String[]{"The data is expired due to it is remained too long in memory for submission", detail});
        DEFAULT_ERROR_MESSAGES.append(650, new String[]{"XML request is omitted.", detail});
        DEFAULT_ERROR_MESSAGES.append(651, new String[]{"Invalid Acme Android SDK package. Please contact Acme for the correct package.", detail});
        int step = initCounter + 97;
        initToggle = step % 128;
        int parity = step % 2;
    }

    /**
     * Decodes an obfuscated string from the cipher tables and stores it in out[0].
     */
    private static void decode(int charBase, int start, short add, byte mask, int lengthSeed, Object[] out)
    {
        ByteDecodeCursor cursor = new ByteDecodeCursor();
        StringBuilder builder = new StringBuilder();
        // The length starts as lengthSeed plus the narrowed lengthKey. When this gives -1, the
        // real length is read from the tables below.
        int length = lengthSeed + (int) (lengthKey ^ 0x9c68361bb5979ad4L);
        // 1 when the length has to be read from the cipher tables
        int lengthMissing = (length == -1 ? 0 : 1) ^ 1;
        // Builds a transformed copy of cipherBytes only to test it for null. The length is then
        // read at index offset+start, from cipherBytes when that table exists and from
        // cipherShorts otherwise.
        if (lengthMissing != 0)
        {
            byte[] bytes = cipherBytes;
            if (bytes != null)
            {
                int size = bytes.length;
                byte[] byteBuffer = new byte[size];
                int index = 0;
                while (index < size)
                {
                    int loopStep = decodeToggle + 91;
                    decodeCounter = loopStep % 128;
                    if (loopStep % 2 != 0)
                    {
                        byteBuffer[index] = (byte) (int) (bytes[index] - -7176426513576256812L);
                        index %= 0;
                        continue;
                    }
                    byteBuffer[index] = (byte) (int) (bytes[index] ^ 0x9c68361bb5979ad4L);
                    index++;
                }
                bytes = byteBuffer;
            }
            // The short table supplies the length only when cipherBytes is null.
            if (bytes == null)
            {
                length = (short) ((short) (int) (cipherShorts[(int) (offsetKey ^ 0x9c68361bb5979ad4L) + start]
                        ^ 0x9c68361bb5979ad4L) + (int) (lengthKey ^ 0x9c68361bb5979ad4L));
            } else
            {
                int lengthStep = decodeCounter + 115;
                decodeToggle = lengthStep % 128;
                byte first;
                long adjust;
                if (lengthStep % 2 == 0)
                {
                    first = (byte) (int) (cipherBytes[start % (int) (offsetKey | 0x9c68361bb5979ad4L)]
                            | 0x9c68361bb5979ad4L);
                    adjust = lengthKey / -7176426513576256812L;
                } else
                {
                    first = (byte) (int) (cipherBytes[(int) (offsetKey ^ 0x9c68361bb5979ad4L) + start]
                            ^ 0x9c68361bb5979ad4L);
                    adjust = lengthKey ^ 0x9c68361bb5979ad4L;
                }
                // The sum is narrowed to byte, so a length read here lies between -128 and 127.
                length = (byte) (first + (int) adjust);
            }
        }

        // A length of zero or less leaves the builder empty, so out[0] becomes an empty string.
        if (length > 0)
        {
            int step = decodeCounter + 89;
            decodeToggle = step % 128;
            int parity = step % 2;
            // Characters are read backwards starting here. Example: with offset+start = 10, length
            // 4 and lengthMissing 1, the position is 13 and reads cover 13, 12 and 11. When
            // lengthMissing is 1, index 10, which holds the length, is skipped.
            cursor.position = start + length - 2 + (int) (offsetKey ^ 0x9c68361bb5979ad4L) + lengthMissing;
            // The first character comes from charKey plus charBase, not from a table.
            cursor.current = (char) ((int) (charKey ^ 0x9c68361bb5979ad4L) + charBase);
            builder.append(cursor.current);
            cursor.previous = cursor.current;
            byte[] bytes = cipherBytes;
            if (bytes != null)
            {
                int size = bytes.length;
                byte[] byteBuffer = new byte[size];
                for (int index = 0; index < size; index++)
                {
                    byteBuffer[index] = (byte) (int) (bytes[index] ^ 0x9c68361bb5979ad4L);
                }
                bytes = byteBuffer;
            }
            // The transformed copy only chooses which table to use. The loop below reads
            // cipherBytes itself.
            boolean useBytes = bytes != null;
            cursor.count = 1;
            while (cursor.count < length)
            {
                if (useBytes)
                {
                    byte value = (byte) (int) (cipherBytes[cursor.position--] ^ 0x9c68361bb5979ad4L);
                    // Each character is the previous character plus the table value, which is
                    // first increased by add and then XORed with mask. Every output char therefore
                    // depends on all earlier ones, and char arithmetic wraps modulo 65536.
                    cursor.current = (char) (cursor.previous + ((byte) (value + add) ^ mask));
                } else
                {
                    short value = (short) (int) (cipherShorts[cursor.position--] ^ 0x9c68361bb5979ad4L);
                    cursor.current = (char) (cursor.previous + ((short) (value + add) ^ mask));
                }
                builder.append(cursor.current);
                cursor.previous = cursor.current;
                cursor.count++;
            }
        }
        // This runs on every path, so out[0] is always set to a string.
        out[0] = builder.toString();
    }

    /**
     * Sets the three keys and a one-element cipherBytes. Because cipherBytes is then non-null,
     * decode takes its byte branches and never reads cipherShorts.
     */
    static void initKeys()
    {
        charKey = -1690114383;
        offsetKey = 690431970;
        lengthKey = -1248355624;
        cipherBytes = new byte[] {
            -44
        };
    }
}
