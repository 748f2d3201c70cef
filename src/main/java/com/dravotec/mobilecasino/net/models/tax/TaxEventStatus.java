package com.dravotec.mobilecasino.net.models.tax;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a tax lock: the message and button to show, the site path the button opens and
 * the delay in seconds before it is shown.
 */
public class TaxEventStatus {
    @SerializedName("locked")
    @Expose
    private boolean locked;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("button")
    @Expose
    private String button;
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("delay")
    @Expose
    private Integer delay;

    /**
     * @return The locked
     */
    public boolean getLocked() {
        return locked;
    }

    /**
     * @return The message
     */
    public String getMessage() {
        return message;
    }

    /**
     * @return The button
     */
    public String getButton() {
        return button;
    }

    /**
     * @return The url
     */
    public String getUrl() {
        return url;
    }

    /**
     * @return The delay
     */
    public Integer getDelay() {
        return delay;
    }

    @Override
    public String toString() {
        return "TaxEventStatus{" +
                "locked=" + locked +
                ", message='" + message + '\'' +
                ", button='" + button + '\'' +
                ", url='" + url + '\'' +
                ", delay=" + delay +
                '}';
    }
}
