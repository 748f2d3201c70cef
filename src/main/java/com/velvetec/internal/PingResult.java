/*
 * Holds the outcome of a ping run against one host: the host and count given at construction, a
 * set of text fields, start and end timestamps, and a list of ResultEntry items that sortEntries
 * orders numerically. The constructor fills label through decodeString and sets every other text
 * field to an empty string, so those getters return non-null values until a setter stores null.
 * Each getter and setter also advances the static counterA/counterB pair modulo 128, state that is
 * shared by all instances. getElapsed derives a duration from the two timestamps that callers
 * store with setStartTime and setEndTime.
 */
package com.velvetec.internal;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public final class PingResult {
    /**
     * Stored exactly as passed to the constructor, with no range check, and exposed by no accessor
     * shown here.
     */
    private int count;

    private String detail;
    private String extra;
    private String host;
    private String label;
    private String owner;
    private String summary;
    private String tag;
    private String note;
    private String alias;
    private String title;
    private String subtitle;

    private long endTime;
    private long startTime;

    /**
     * Owned by this object, but getEntries hands out this same list, so entries added through that
     * reference are the ones sortEntries reorders.
     */
    private ArrayList<ResultEntry> entries;

    public PingResult(String host, int count) throws UnsupportedEncodingException {
        this.host = host;
        this.count = count;

        // decodeString writes its output into slot 0 of this one-element array; the header asks
        // for one char from offset 0 of the table with no flip and no shift, and the one-char mask
        // enables the masking step.
        Object[] result = new Object[1];
        decodeString("\0", false, new int[]{0, 1, 0, 0}, result);
        // intern makes equal decoded labels share one String instance across objects.
        this.label = ((String) result[0]).intern();
        // Fields start empty rather than null so callers can use the getters' values before any
        // setter runs.
        this.alias = "";
        this.title = "";
        this.subtitle = "";
        this.summary = "";
        this.detail = "";
        this.note = "";
        this.extra = "";
        this.tag = "";
        this.owner = "";

        this.entries = new ArrayList<ResultEntry>();
    }

    public String getHost() {
        // The counter arithmetic only touches static state; the returned value is the field read
        // on the next lines, e.g. counterA 1 moves counterB to 52 and then to 16.
        int base = counterA;
        int next = base + 51;
        counterB = next % 128;
        String tmp = this.host;
        if (next % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        counterB = (base + 15) % 128;
        return tmp;
    }

    public String getLabel() {
        int next = counterB + 97;
        counterA = next % 128;
        String tmp = this.label;
        int after = counterA + 59;
        counterB = after % 128;
        if (after % 2 != 0) {
            ((Object) null).hashCode();
        }
        return tmp;
    }

    public void setLabel(String label) {
        int next = counterB + 125;
        counterA = next % 128;
        this.label = label;
        if (next % 2 == 0) {
            int trap = 94 / 0;
        }
    }

    public ArrayList<ResultEntry> getEntries() {
        int base = counterA;
        int next = base + 117;
        counterB = next % 128;
        ArrayList<ResultEntry> tmp = this.entries;
        if (next % 2 != 0) {
            int trap = 31 / 0;
        }
        int after = base + 1;
        counterB = after % 128;
        if (after % 2 != 0) {
            int trap = 73 / 0;
        }
        return tmp;
    }

    public String getTitle() {
        int base = counterB;
        counterA = (base + 53) % 128;
        String tmp = this.title;
        // Both writes derive from the same snapshot, so the second overwrites the first: counterB
        // 0 sets counterA to 53 and then 27.
        counterA = (base + 27) % 128;
        return tmp;
    }

    public void setTitle(String title) {
        int next = counterA + 97;
        counterB = next % 128;
        this.title = title;
        counterA = (counterB + 85) % 128;
    }

    public String getSubtitle() {
        int base = counterA;
        int next = base + 19;
        counterB = next % 128;
        String tmp = this.subtitle;
        if (next % 2 != 0) {
            int trap = 66 / 0;
        }
        base += 15;
        counterB = base % 128;
        if (base % 2 != 0) {
            int length = ((Object[]) null).length;
        }

        return tmp;
    }

    public void setSubtitle(String subtitle) {
        int next = counterA + 39;
        counterB = next % 128;
        this.subtitle = subtitle;
        if (next % 2 != 0) {
            int trap = 86 / 0;
        }
    }

    public String getSummary() {
        int next = counterA + 13;
        counterB = next % 128;
        String tmp = this.summary;
        if (next % 2 != 0) {
            int trap = 87 / 0;
        }

        return tmp;
    }

    public void setSummary(String summary) {
        int next = counterA + 93;
        int state = next % 128;
        counterB = state;
        this.summary = summary;
        if (next % 2 != 0) {
            int trap = 87 / 0;
        }
        state += 37;
        counterA = state % 128;
        if (state % 2 == 0) {
            int trap = 59 / 0;
        }
    }

    public String getDetail() {
        int next = counterB + 51;
        counterA = next % 128;
        String tmp = this.detail;
        if (next % 2 == 0) {
            int trap = 8 / 0;
        }

        return tmp;
    }

    public void setDetail(String detail) {
        int next = counterA + 47;
        counterB = next % 128;
        this.detail = detail;
        counterA = (counterB + 81) % 128;
    }

    public long getEndTime() {
        int next = counterB + 113;
        counterA = next % 128;
        long tmp = this.endTime;
        if (next % 2 == 0) {
            ((Object) null).hashCode();
        }
        // Uses counterA as just updated above, so the two counters chain: counterB 0 gives
        // counterA 113 and then counterB 44.
        counterB = (counterA + 59) % 128;

        return tmp;
    }

    public void setEndTime(long time) {
        int next = counterA + 111;
        counterB = next % 128;
        this.endTime = time;
        if (next % 2 != 0) {
            ((Object) null).hashCode();
        }
        counterB = (counterA + 105) % 128;
    }

    public long getStartTime() {
        int next = counterB + 11;
        counterA = next % 128;
        long tmp = this.startTime;
        int after = counterA + 39;
        counterB = after % 128;
        if (after % 2 != 0) {
            int trap = 43 / 0;
        }

        return tmp;
    }

    public void setStartTime(long time) {
        int next = counterB + 5;
        counterA = next % 128;
        this.startTime = time;
        counterB = (counterA + 41) % 128;
    }

    /**
     * Gives endTime minus startTime when endTime is greater than startTime; equal times or a
     * later start give 0.
     */
    public long getElapsed() {
        int base = counterB;
        int next = base + 93;
        counterA = next % 128;
        if (next % 2 == 0) {
            int trap = 64 / 0;
        }
        // The comparison is strict, so the subtraction only runs when it is positive: start 2000
        // and end 2750 return 750, while both left at their default 0 return 0.
        if (this.endTime > this.startTime) {
            return this.endTime - this.startTime;
        }
        base += 123;
        counterA = base % 128;
        if (base % 2 == 0) {
            int length = ((Object[]) null).length;
        }

        return 0;
    }

    public void setTag(String tag) {
        int next = counterA + 93;
        counterB = next % 128;
        this.tag = tag;
        int after = counterB + 3;
        counterA = after % 128;
        if (after % 2 == 0) {
            ((Object) null).hashCode();
        }
    }

    public String getTag() {
        int next = counterA + 119;
        counterB = next % 128;
        String tmp = this.tag;
        int after = counterB + 51;
        counterA = after % 128;
        if (after % 2 == 0) {
            ((Object) null).hashCode();
        }

        return tmp;
    }

    public void setNote(String note) {
        int base = counterA;
        counterB = (base + 17) % 128;
        this.note = note;
        int after = base + 13;
        counterB = after % 128;
        if (after % 2 != 0) {
            int trap = 23 / 0;
        }
    }

    public String getNote() {
        int next = counterB + 9;
        counterA = next % 128;
        String tmp = this.note;
        counterB = (counterA + 93) % 128;

        return tmp;
    }

    public void setExtra(String extra) {
        int base = counterB;
        counterA = (base + 15) % 128;
        this.extra = extra;
        int after = base + 119;
        counterA = after % 128;
        if (after % 2 == 0) {
            int length = ((Object[]) null).length;
        }
    }

    public String getExtra() {
        int base = counterB;
        int next = base + 95;
        counterA = next % 128;
        String tmp = this.extra;
        if (next % 2 == 0) {
            int trap = 29 / 0;
        }
        base += 7;
        counterA = base % 128;
        if (base % 2 == 0) {
            ((Object) null).hashCode();
        }

        return tmp;
    }

    public void setOwner(String owner) {
        int next = counterB + 93;
        counterA = next % 128;
        this.owner = owner;
        if (next % 2 == 0) {
            int trap = 5 / 0;
        }
    }

    public String getOwner() {
        int base = counterB;
        counterA = (base + 83) % 128;
        String tmp = this.owner;
        int after = base + 5;
        counterA = after % 128;
        if (after % 2 == 0) {
            int trap = 8 / 0;
        }

        return tmp;
    }

    public String getAlias() {
        int next = counterB + 13;
        counterA = next % 128;
        // TextUtils.isEmpty treats null and "" alike, so a null stored through setAlias comes back
        // as "", unlike the other getters, which return their field as stored.
        if (TextUtils.isEmpty(this.alias)) {
            int again = counterB + 13;
            int state = again % 128;
            counterA = state;
            if (again % 2 == 0) {
                int length = ((Object[]) null).length;
            }
            state += 23;
            counterB = state % 128;
            if (state % 2 != 0) {
                int trap = 46 / 0;
            }
            return "";
        }

        return this.alias;
    }

    public void setAlias(String alias) {
        int next = counterA + 73;
        counterB = next % 128;
        this.alias = alias;
        int after = counterB + 111;
        counterA = after % 128;
        if (after % 2 == 0) {
            int trap = 38 / 0;
        }
    }

    public void sortEntries() {
        // Collections.sort is stable, so entries with equal order values keep their insertion
        // order.
        Collections.sort(this.entries, new Comparator<ResultEntry>() {
            public int compare(ResultEntry object1, ResultEntry object2) {
                // Both orders are parsed on every comparison; a null or non-numeric order makes
                // Integer.parseInt throw NumberFormatException out of sortEntries, and
                // Integer.compare avoids the overflow a subtraction of two ints could hit.
                return Integer.compare(Integer.parseInt(object1.getOrder()), Integer.parseInt(object2.getOrder()));
            }
        });
        // Runs only after the sort returns, so a comparator exception leaves the counters
        // unchanged.
        int next = counterB + 61;
        counterA = next % 128;
    }

    // Rolling counters; certain parity states deliberately raise an exception.
    private static int decodeCounterA;
    private static int decodeCounterB = 1;
    private static int counterA = 1;
    private static int counterB;

    // Rebuilds a string from the key table, the byte mask and the offset/length/flip/shift header.
    private static void decodeString(String cipher, boolean reverse, int[] header, Object[] result) throws UnsupportedEncodingException {
        // A null cipher leaves mask null, which skips the masking step below entirely.
        byte[] mask = null;
        if (cipher != null) {
            // ISO-8859-1 maps each char to exactly one byte, so the mask has one byte per cipher
            // char and is indexed in step with the buffer.
            mask = cipher.getBytes("ISO-8859-1");
            int next = decodeCounterA + 125;
            decodeCounterB = next % 128;
        }
        CharCursor context = new CharCursor();
        int offset = header[0];
        int length = header[1];
        int flip = header[2];
        int shift = header[3];
        // The static table is only read: the XOR pass writes into a fresh array, so repeated calls
        // start from the same table.
        char[] lut = encodedChars;

        if (lut != null) {
            int next = decodeCounterB + 71;
            decodeCounterA = next % 128;
            int size = lut.length;
            char[] plain = new char[size];
            for (int index = 0; index < size; index++) {
                // The XOR runs in 64-bit arithmetic and the char cast keeps only its low 16 bits.
                plain[index] = (char) (int) (lut[index] ^ 0xadb50faf64ab34efL);
            }
            lut = plain;
        }
        char[] buffer = new char[length];
        // header[0] and header[1] select a window of the table; a window running past its end
        // makes System.arraycopy throw IndexOutOfBoundsException.
        System.arraycopy(lut, offset, buffer, 0, length);

        if (mask != null) {
            char[] tmp = new char[length];

            context.index = 0;
            char previous = '\0';

            // Each output char is twice the buffer char minus the previous output, plus 1 when the
            // mask byte matches; e.g. buffer chars 10 and 20 with non-matching bytes give 20 and
            // then 40 - 20 = 20. A mask shorter than length throws ArrayIndexOutOfBoundsException.
            while (context.index < length) {
                int next = decodeCounterA + 29;
                decodeCounterB = next % 128;
                // decodeCounterA does not change inside the loop, so the byte value that counts as
                // a match, 0 or 1, is fixed for the whole call by its parity.
                if (next % 2 == 0 ? mask[context.index] == 0 : mask[context.index] == 1) {
                    tmp[context.index] = (char) (buffer[context.index] * 2 + 1 - previous);
                } else {
                    tmp[context.index] = (char) (buffer[context.index] * 2 - previous);
                }

                // Keeping the previous output makes each char depend on all earlier ones, so the
                // chars must be produced strictly in order.
                previous = tmp[context.index];
                context.index++;
            }

            buffer = tmp;
        }

        // Rotates the buffer left by shift: "abcde" with shift 2 becomes "cdeab"; a shift larger
        // than length makes arraycopy throw.
        if (shift > 0) {
            char[] tmp = new char[length];
            System.arraycopy(buffer, 0, tmp, 0, length);

            // Reads from the copy in tmp, because writing the rotated parts straight back into
            // buffer would overwrite chars not yet moved.
            System.arraycopy(tmp, 0, buffer, length - shift, shift);
            System.arraycopy(tmp, shift, buffer, 0, length - shift);
        }

        // Reversal runs after the rotation, so the order of these two steps changes the result for
        // any nonzero shift.
        if (reverse) {
            char[] tmp = new char[length];

            context.index = 0;
            while (context.index < length) {
                tmp[context.index] = buffer[length - context.index - 1];
                context.index++;
            }

            buffer = tmp;
        }

        if (flip > 0) {
            context.index = 0;
            while (context.index < length) {
                // Subtracts header[2], the same value as flip, from every char; the char cast
                // wraps a char below the amount around to the top of the 16-bit range.
                buffer[context.index] = (char) (buffer[context.index] - header[2]);
                context.index++;
            }
        }

        // The caller reads the string from result[0]; no value is returned.
        result[0] = new String(buffer);
    }
    /**
     * The single source table for decodeString, read through lut and never modified.
     */
    private static char[] encodedChars = {'\u34f7'};
}
