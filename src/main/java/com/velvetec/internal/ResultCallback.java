/*
 * Callback receiving a data and error pair, plus a separate completion notification.
 */
package com.velvetec.internal;

public interface ResultCallback<DATA, ERROR> {

    void onResult(DATA data, ERROR error);

    void onFinished();
}
