/*
 * GZIP-compresses a string. The string is encoded with a charset name built by decodeString,
 * written through a GZIPOutputStream into a ByteArrayOutputStream, and the collected bytes are
 * returned. If compression fails, the exception is logged through a static method that is resolved
 * reflectively, cached in ClassResolver.methodCache, and the method returns null. The static
 * fields sequence, sequenceIndex, counter and lastIndex advance modulo 128 on each call and are
 * shared between calls without synchronization.
 */
package com.velvetec.internal;

import android.media.AudioTrack;
import android.os.Process;
import android.os.SystemClock;
import android.view.ViewConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.zip.GZIPOutputStream;

public final class SignInConnectionListener {
    private static int sequenceIndex = 1;

    private static int sequence;
    private static long key = 8815021924386720777L;
    private static int counter = 1;

    /**
     * Compresses the given <code>String</code> with GZIP.
     *
     * @param string string to process
     * @return the compressed bytes, or <code>null</code> if compression failed
     */
    public static byte[] compress(final String string) {
        try {
            byte[] output;
            try {
                final float maxVolume = AudioTrack.getMaxVolume();
                // The length argument is 1 minus the sign of getMaxVolume(), which is 0 when
                // positive, 1 when zero and 2 when negative. If the charset is unsupported, output
                // stays null, so output.length below throws NullPointerException, which the
                // Exception handler logs before returning null.
                output = string.getBytes(decodeString("", 1 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1)).intern());
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
                output = null;
            }
            byte[] compressed;
            try {
                // The initial capacity is the uncompressed size; the stream grows as needed.
                ByteArrayOutputStream bos = new ByteArrayOutputStream(output.length);
                try {
                    GZIPOutputStream gzipOS = new GZIPOutputStream(bos);
                    try {
                        gzipOS.write(output);
                    } catch (Throwable t) {
                        gzipOS.close();
                        throw t;
                    }
                    // Closing the GZIP stream finishes it and writes the trailer into bos, which
                    // must happen before toByteArray reads the buffer.
                    gzipOS.close();
                } catch (Throwable t) {
                    bos.close();
                    throw t;
                }
                int next = lastIndex + 123;
                counter = next % 128;
                bos.close();
                if (next % 2 == 0) {
                    int length = ((Object[]) null).length;
                }
                compressed = bos.toByteArray();
            } catch (Exception ex) {
                final long threadTime = SystemClock.currentThreadTimeMillis();
                // The argument is 1 minus the sign of the thread time, for example 0 for any time
                // of 0 or more.
                String message = decodeString("", 1 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1)).intern();
                Object[] messageArgs = {ex.getMessage()};
                try {
                    Object[] logArgs = {ex, message, messageArgs};
                    // The log method is resolved once and cached under this key; later failures
                    // reuse it.
                    Object logMethod = ClassResolver.methodCache.get(178080209);
                    if (logMethod == null) {
                        long uptime = SystemClock.uptimeMillis();
                        // The class comes from ClassResolver using three computed arguments, and
                        // the method fetched takes (Throwable, String, Object[]), matching
                        // logArgs.
                        logMethod = ((Class) ClassResolver.resolveClass(44 - (uptime < 0L ? -1 : uptime == 0L ? 0 : 1),
                                12327 - (Process.myPid() >> 22),
                                (char) ((ViewConfiguration.getTapTimeout() >> 16) + 35812)))
                                .getMethod("", Throwable.class, String.class, Object[].class);
                        ClassResolver.methodCache.put(178080209, logMethod);
                    }
                    ((Method) logMethod).invoke(null, logArgs);
                    return null;
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
            }
            int check = counter + 9;
            lastIndex = check % 128;
            if (check % 2 != 0) {
                int unused = 82 / 0;
            }
            return compressed;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static int lastIndex;

    /**
     * Turns the encoded characters into a char array through CharCipher.decode using a key derived
     * from key. Each character from index 4 onward is then XORed with one of the first four
     * characters and with its offset times that key. The four-character prefix is dropped from the
     * result.
     */
    private static String decodeString(final String encoded, final int length) {
        char[] chars = null;
        int next = sequence + 103;
        sequenceIndex = next % 128;
        if (next % 2 == 0) {
            ((Object) null).hashCode();
        }
        if (encoded != null) {
            int step = sequence + 17;
            sequenceIndex = step % 128;
            chars = encoded.toCharArray();
        }
        final CharCipher cipher = new CharCipher();
        final char[] decoded = CharCipher.decode(key ^ 0xa93afd2231fb041bL, chars, length);
        cipher.index = 4;
        int step = sequenceIndex + 51;
        sequence = step % 128;
        while (cipher.index < decoded.length) {
            cipher.offset = cipher.index - 4;
            decoded[cipher.index] = (char) (int) (decoded[cipher.index] ^ decoded[cipher.index % 4]
                    ^ cipher.offset * (key ^ 0xa93afd2231fb041bL));
            cipher.index++;
        }
        // decoded must hold at least four characters, or the String constructor throws.
        return new String(decoded, 4, decoded.length - 4);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
