/*
 * Observable holding a session key; setting it marks the object changed but doesn't notify, so a
 * caller must call notifyObservers.
 */
package com.dravotec.mobilecasino.helpers;

import java.util.Observable;

public class HelperSessionKeyObservable extends Observable {

    private String mSessionKey = null;

    public String getSessionKey() {
        return mSessionKey;
    }


    public void setSessionKey(String sessionKey) {
        this.mSessionKey = sessionKey;
        super.setChanged();
    }
}
