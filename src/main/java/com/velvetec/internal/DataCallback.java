/*
 * Callback interface that hands a CallbackData value to accept.
 */
package com.velvetec.internal;

public interface DataCallback {
    void accept(CallbackData data);
}
