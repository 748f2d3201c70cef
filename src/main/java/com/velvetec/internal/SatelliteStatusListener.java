/*
 * Receives GNSS status and NMEA callbacks from the platform and forwards them to a
 * SatelliteTracker delegate, exposing the collected satellites and the latest reading through the
 * SatelliteSource methods. The delegate is an anonymous subclass created in the constructor that,
 * unless suspended, stores each satellite from a status update in its map keyed by svid.
 * onSatelliteStatusChanged fetches a LocationManager by a decoded service name and passes it along
 * with the status; onFirstFix reports event code 3 with the platform's time-to-first-fix value;
 * onNmeaMessage passes each sentence on. The static counters stepped on each call are shared by
 * all instances without synchronization and do not affect what the methods return.
 */
package com.velvetec.internal;

import android.location.GnssStatus;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.view.View;

import java.util.Map;

/**
 * Implements both platform listener interfaces so one instance can serve GNSS status callbacks and
 * NMEA sentences.
 */
public final class SatelliteStatusListener extends GnssStatus.Callback implements OnNmeaMessageListener, SatelliteSource {
    private static int branchSeed;
    private static int branchState = 1;
    /**
     * Never changed after initialization, so decodeTable always takes its byte path and returns
     * before reaching the others.
     */
    private static boolean useBytes = true;
    private static int flowState;
    private static int flowSeed = 1;
    /**
     * decodeTable derives its working table from this array on every call; the transformed copy is
     * not kept.
     */
    private static char[] alphabet = {};
    private static int alphabetOffset = -461037270;
    private static boolean useChars = true;
    /**
     * Assigned only in the constructor; every callback and getter goes through it.
     */
    private SatelliteTracker satelliteDelegate;

    public SatelliteStatusListener() {
        SatelliteStatusListener self = this;
        SatelliteTracker delegate = new SatelliteTracker() {
            @Override // com.velvetec.internal.SatelliteTracker
            final void onStatus(LocationManager locationManager, GnssStatus gnssStatus) {
                // While suspended, an update is ignored entirely, including the resets of
                // awaitingStatus and interval.
                if (!suspended) {
                    awaitingStatus = false;
                    // Each accepted update, even one with a null status, clears awaitingStatus and
                    // sets interval back to 10000.
                    interval = 10000L;
                    if (gnssStatus != null) {
                        int satelliteCount = gnssStatus.getSatelliteCount();
                        for (int i = 0; i < satelliteCount; i++) {
                            try {
                                SatelliteInfo satelliteInfo = new SatelliteInfo(gnssStatus.getSvid(i), gnssStatus.getAzimuthDegrees(i), gnssStatus.getElevationDegrees(i), gnssStatus.usedInFix(i), gnssStatus.hasAlmanacData(i), gnssStatus.hasEphemerisData(i), gnssStatus.getCn0DbHz(i), gnssStatus.getConstellationType(i));
                                // Keyed by svid, so a satellite reported again overwrites its
                                // earlier entry and satellites that stop being reported are not
                                // removed here; svids can repeat across constellations, and then
                                // the later index replaces the earlier one.
                                satellites.put(Integer.valueOf(gnssStatus.getSvid(i)), satelliteInfo);
                            } catch (Exception ignored) {
                                // a satellite whose data cannot be read is skipped
                            }
                        }
                    }
                }
            }
        };
        this.satelliteDelegate = delegate;
    }

    @Override // com.velvetec.internal.SatelliteSource
    public final Map<Integer, SatelliteInfo> getSatellites() {
        int step = flowSeed + 71;
        flowState = step % 128;
        int parity = step % 2;
        // The map comes straight from the delegate; the counter updates around the call do not
        // change the result.
        Map<Integer, SatelliteInfo> map = this.satelliteDelegate.getSatelliteMap();
        int nextStep = flowState + 117;
        flowSeed = nextStep % 128;
        int nextParity = nextStep % 2;
        return map;
    }

    @Override // com.velvetec.internal.SatelliteSource
    public final void clearReading() {
        int step = flowSeed + 87;
        flowState = step % 128;
        int parity = step % 2;
        // Drops the delegate's latest reading, so getReading returns null until the delegate
        // stores a new one.
        this.satelliteDelegate.reading = null;
        int nextStep = flowSeed + 67;
        flowState = nextStep % 128;
        if ((nextStep % 2 != 0 ? 19 : 42) != 19) {
            return;
        }
        try {
            int length = ((Object[]) null).length;
            return;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override // com.velvetec.internal.SatelliteSource
    public final GnssReading getReading() {
        int step = flowState + 123;
        flowSeed = step % 128;
        int parity = step % 2;
        // Returns whatever reading the delegate currently holds, which may be null after
        // clearReading.
        GnssReading reading = this.satelliteDelegate.reading;
        int nextStep = flowState + 19;
        flowSeed = nextStep % 128;
        int nextParity = nextStep % 2;
        return reading;
    }

    @Override // android.location.GnssStatus.Callback
    public final void onStarted() {
        int step = flowSeed + 79;
        flowState = step % 128;
        int parity = step % 2;
        // Start and stop are passed to the superclass only; the delegate is not told about either
        // event.
        super.onStarted();
        int nextStep = flowState + 33;
        flowSeed = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    @Override // android.location.GnssStatus.Callback
    public final void onStopped() {
        int step = flowSeed + 73;
        flowState = step % 128;
        int parity = step % 2;
        super.onStopped();
        int nextStep = flowSeed + 117;
        flowState = nextStep % 128;
        if ((nextStep % 2 != 0 ? 92 : 60) != 60) {
            try {
                int quotient = 87 / 0;
                return;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    @Override // android.location.GnssStatus.Callback
    public final void onFirstFix(int i) {
        int step = flowState + 53;
        flowSeed = step % 128;
        int parity = step % 2;
        super.onFirstFix(i);
        // No LocationManager is passed; event code 3 carries the time-to-first-fix value that the
        // platform hands to onFirstFix.
        this.satelliteDelegate.onEvent(null, 3, i);
        int nextStep = flowSeed + 103;
        flowState = nextStep % 128;
        if ((nextStep % 2 != 0 ? 31 : 30) != 31) {
            return;
        }
        try {
            int length = ((Object[]) null).length;
            return;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override // android.location.GnssStatus.Callback
    public final void onSatelliteStatusChanged(GnssStatus gnssStatus) {
        int step = flowState + 63;
        flowSeed = step % 128;
        int parity = step % 2;
        super.onSatelliteStatusChanged(gnssStatus);
        SatelliteTracker delegate = this.satelliteDelegate;
        // MeasureSpec mode of 0 is UNSPECIFIED, which is 0, so the table offset is 127.
        int offset = View.MeasureSpec.getMode(0) + 127;
        Object[] out = new Object[1];
        decodeTable(offset, null, null, "", out);
        // The decoded name is interned and used to look up a system service; the cast throws
        // ClassCastException if that lookup returns some other type.
        delegate.onStatus((LocationManager) SystemServices.lookup(((String) out[0]).intern()), gnssStatus);
        int nextStep = flowSeed + 107;
        flowState = nextStep % 128;
        if ((nextStep % 2 != 0 ? 18 : 63) != 63) {
            try {
                ((Object) null).hashCode();
                return;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    @Override // android.location.OnNmeaMessageListener
    public final void onNmeaMessage(String str, long timestamp) {
        int step = flowSeed + 31;
        flowState = step % 128;
        int marker = step % 2 != 0 ? 90 : 2;
        // The timestamp is dropped; only the sentence text reaches the delegate.
        this.satelliteDelegate.onNmea(str);
        if (marker == 90) {
            try {
                int length = ((Object[]) null).length;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    // Decodes a string through the shuffled alphabet table; the counter checks only pick the live branch.
    private static void decodeTable(int offset, String chars, int[] codes, String bytes, Object[] out) {
        // Any failure, including UnsupportedEncodingException from getBytes, is rethrown unchecked
        // from the outer catch.
        try {
            Object byteSource = bytes;
            Object charSource = chars;
            int step = branchSeed + 71;
            branchState = step % 128;
            convert: {
                if ((step % 2 == 0 ? 20 : 47) != 20) {
                    if (bytes == null) {
                        break convert;
                    }
                } else {
                    try {
                        ((Object) null).hashCode();
                    } catch (Throwable e) {
                        throw e;
                    }
                    if (bytes == null) {
                        break convert;
                    }
                }
                // ISO-8859-1 turns each char up to 0xFF into one byte; Java bytes are signed, so
                // values above 127 read as negative when they are used as table indices below.
                byteSource = bytes.getBytes("ISO-8859-1");
                int next = branchSeed + 43;
                branchState = next % 128;
                int parity = next % 2;
            }
            byte[] byteData = (byte[]) byteSource;
            // A null chars argument leaves charData null.
            char[] charData = (char[]) (chars != null ? chars.toCharArray() : charSource);
            DecodeCursor cursor = new DecodeCursor();
            char[] table = alphabet;
            // A null table skips the transform and is used as is.
            if ((table != null ? 54 : 49) == 54) {
                int length = table.length;
                char[] plain = new char[length];
                int index = 0;
                while (index < length) {
                    int tableStep = branchSeed + 9;
                    branchState = tableStep % 128;
                    if ((tableStep % 2 == 0 ? 1 : 0) != 0) {
                        plain[index] = (char) (int) (table[index] | 0xf7e58eece4852107L);
                        index--;
                        continue;
                    }
                    // Each entry is XORed with the long constant and narrowed to char, keeping
                    // only the low 16 bits.
                    plain[index] = (char) (int) (table[index] ^ 0xf7e58eece4852107L);
                    index++;
                }
                table = plain;
            }
            // The key subtracted from each entry is the low 32 bits of alphabetOffset XORed with
            // the same constant.
            int key = (int) (alphabetOffset ^ 0xf7e58eece4852107L);
            if (useBytes) {
                cursor.count = byteData.length;
                char[] result = new char[cursor.count];
                cursor.position = 0;
                while (cursor.position < cursor.count) {
                    // Input is read backwards: for 3 bytes, result positions 0, 1 and 2 read byte
                    // indices 2, 1 and 0; each byte plus offset selects a table entry, and
                    // subtracting key gives the output char.
                    result[cursor.position] = (char) (table[byteData[cursor.count - 1 - cursor.position] + offset] - key);
                    cursor.position++;
                }
                out[0] = new String(result);
                return;
            }
            if ((useChars ? 0 : 1) != 1) {
                cursor.count = charData.length;
                char[] result = new char[cursor.count];
                cursor.position = 0;
                while (cursor.position < cursor.count) {
                    int charStep = branchSeed + 103;
                    branchState = charStep % 128;
                    int next;
                    if (charStep % 2 == 0) {
                        result[cursor.position] = (char) (table[charData[cursor.count >>> 0 << cursor.position]
                                << offset] + key);
                        next = cursor.position >> 0;
                    } else {
                        result[cursor.position] = (char) (table[charData[cursor.count - 1 - cursor.position] - offset]
                                - key);
                        next = cursor.position + 1;
                    }
                    cursor.position = next;
                }
                out[0] = new String(result);
                return;
            }
            cursor.count = codes.length;
            char[] result = new char[cursor.count];
            cursor.position = 0;
            while (cursor.position < cursor.count) {
                int codeStep = branchSeed + 79;
                branchState = codeStep % 128;
                int parity = codeStep % 2;
                result[cursor.position] = (char) (table[codes[cursor.count - 1 - cursor.position] - offset] - key);
                cursor.position++;
                int afterStep = branchSeed + 35;
                branchState = afterStep % 128;
                int afterParity = afterStep % 2;
            }
            out[0] = new String(result);
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    /**
     * Same erased-cast rethrow that decodeTable uses to pass checked exceptions through without
     * declaring them.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
