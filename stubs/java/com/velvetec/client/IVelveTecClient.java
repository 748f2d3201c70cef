/* Stand-in for the VelveTec geolocation SDK's client API (see VelveTecClient). */
package com.velvetec.client;

public interface IVelveTecClient {
    enum LocationServiceType {
        WIFI_AND_MOBILE_NETWORK_LOCATION,
        GPS_LOCATION
    }
}
