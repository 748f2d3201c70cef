/*
 * Event carrying one URL, set in the constructor and never changed afterward.
 */
package com.dravotec.mobilecasino.net.models;

public class LoadUrlEvent {

    private String url;

    public String getUrl() {
        return url;
    }

    public LoadUrlEvent(String url) {
        this.url = url;
    }
}
