/*
 * Checks that GCBeacon's equals and hashCode cope with null strings. Two beacons with all four
 * strings null and the same numbers are equal, each differs from a filled beacon in both
 * directions, and the pair makes a single HashSet entry.
 */
package com.velvetec.indoor.beacon.core.nearby.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

public class GCBeaconTest {

    @Test
    public void beaconsWithNullStringsCompareByValue() {
        GCBeacon noIds = new GCBeacon(null, null, null, null, -60, 3, -59, 76);
        GCBeacon full = new GCBeacon("uuid", "1", "2", "AA:BB", -60, 3, -59, 76);

        assertEquals(noIds, new GCBeacon(null, null, null, null, -60, 3, -59, 76));
        assertNotEquals(noIds, full);
        assertNotEquals(full, noIds);

        Set<GCBeacon> seen = new HashSet<>();
        seen.add(noIds);
        seen.add(new GCBeacon(null, null, null, null, -60, 3, -59, 76));
        assertEquals(1, seen.size());
    }
}
