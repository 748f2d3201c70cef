/*
 * Immutable generic pair compared by value: equals accepts any pair whose first and second each
 * match, with two nulls counting as equal, and hashCode combines both component hashes so equal
 * pairs hash alike.
 */
package com.velvetec.internal;

public final class VelveTecClientDeviceConfigListener<F, S> {
    public final F first;
    public final S second;

    public VelveTecClientDeviceConfigListener(F first, S second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof VelveTecClientDeviceConfigListener) {
            VelveTecClientDeviceConfigListener other = (VelveTecClientDeviceConfigListener) obj;
            return safeEquals(other.first, this.first) && safeEquals(other.second, this.second);
        }
        return false;
    }

    private static boolean safeEquals(Object obj, Object obj2) {
        return obj == obj2 || (obj != null && obj.equals(obj2));
    }

    @Override
    public final int hashCode() {
        int firstHash = first == null ? 0 : first.hashCode();
        int secondHash = second == null ? 0 : second.hashCode();
        // XOR makes (a, b) hash the same as (b, a), and a pair whose two components share a hash
        // gives 0.
        return firstHash ^ secondHash;
    }
}
