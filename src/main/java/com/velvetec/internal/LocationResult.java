/*
 * Holds one public, mutable result slot of any object type.
 */
package com.velvetec.internal;

public final class LocationResult {
    public Object result;
}
