/*
 * Observable that bundles session timing values: client time, a delta, a response code and the
 * session start time. Each setter stores its value and marks the object changed, but none calls
 * notifyObservers, so observers hear nothing until a caller does. Several setters in a row
 * therefore lead to a single notification.
 */
package com.dravotec.mobilecasino.helpers;

import java.util.Observable;

public class HelperSessionObservable extends Observable{

    private long mClientTime;

    private long delta;

    private int mResponseCode;

    private long mStartSessionTime;

    public long getmClientTime() {
        return mClientTime;
    }

    public void setmClientTime(long mClientTime) {
        this.mClientTime = mClientTime;
        super.setChanged();
    }

    public long getDelta() {
		return delta;
	}

	public void setDelta(long delta) {
		this.delta = delta;
		super.setChanged();
	}
    public int getmResponseCode() {
        return mResponseCode;
    }

    public void setmResponseCode(int mResponseCode) {
        this.mResponseCode = mResponseCode;
        super.setChanged();
    }

    public long getmStartSessionTime() {
        return mStartSessionTime;
    }

    public void setmStartSessionTime(long mStartSessionTime) {
        this.mStartSessionTime = mStartSessionTime;
        super.setChanged();
    }

}
