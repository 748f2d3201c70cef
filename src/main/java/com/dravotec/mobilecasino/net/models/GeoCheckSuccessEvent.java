/*
 * Event carrying one URL, fixed by its final field at construction.
 */
package com.dravotec.mobilecasino.net.models;

public class GeoCheckSuccessEvent {
    private final String url;

    public GeoCheckSuccessEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
