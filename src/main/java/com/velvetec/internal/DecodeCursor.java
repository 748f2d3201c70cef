/*
 * Mutable position and length pair that decodeTable uses while filling its result array.
 */
package com.velvetec.internal;

public final class DecodeCursor {
    public int position;
    public int count;
}
