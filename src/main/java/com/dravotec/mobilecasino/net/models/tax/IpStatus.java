package com.dravotec.mobilecasino.net.models.tax;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the session's IP status. action takes the TaxIPSwitching.SessionIPAction values.
 */
public class IpStatus {
    @SerializedName("action")
    @Expose
    private int action;
    @SerializedName("changed")
    @Expose
    private boolean changed;
    @SerializedName("message")
    @Expose
    private String message;

    /**
     * @return The action
     */
    public int getAction() {
        return action;
    }

    /**
     * @return The changed
     */
    public boolean isChanged() {
        return changed;
    }

    /**
     * @return The message
     */
    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "IpStatus{" +
                "action=" + action +
                ", changed=" + changed +
                ", message='" + message + '\'' +
                '}';
    }
}
