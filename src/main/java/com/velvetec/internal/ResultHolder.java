/*
 * Lists three values, IO, NETWORK and MAIN, whose declaration order fixes their ordinal().
 */
package com.velvetec.internal;

public enum ResultHolder {
    IO,
    NETWORK,
    MAIN
}
