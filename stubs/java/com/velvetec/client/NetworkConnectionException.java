/* Stand-in for the VelveTec geolocation SDK's client API (see VelveTecClient). */
package com.velvetec.client;

public class NetworkConnectionException extends VelveTecClientException {
    public NetworkConnectionException(String message) {
        super(message);
    }
}
