/*
 * Interface that exposes clone publicly, returning a plain Object.
 */
package com.velvetec.internal;

public interface PublicCloneable {
    Object clone();
}
