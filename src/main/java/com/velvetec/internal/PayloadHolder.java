/*
 * Mutable holder whose one public field carries any payload object.
 */
package com.velvetec.internal;

public final class PayloadHolder {
    public Object payload;
}
