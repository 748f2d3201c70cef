/*
 * Plain holder of one setDescendantFocusability object and two longs starting at -1.
 */
package com.velvetec.internal;

public final class GoogleApi {
    public setDescendantFocusability setY = new setDescendantFocusability();
    public long Api$AnyClient = -1L;
    public long ResultCallback = -1L;
}
