/* Stand-in for the VelveTec geolocation SDK's client API (see VelveTecClient). */
package com.velvetec.client;

public interface VelveTecClientListener {
    void onGeolocationAvailable(String packet);

    void onGeolocationFailed(Error error, String message);
}
