/*
 * Enum with two constants, REPLACE and KEEP, and no behaviour.
 */
package com.velvetec.internal;

public enum VelveTecClientBroadcastReceiver {
    REPLACE,
    KEEP
}
