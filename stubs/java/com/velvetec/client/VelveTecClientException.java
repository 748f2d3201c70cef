/* Stand-in for the VelveTec geolocation SDK's client API (see VelveTecClient). */
package com.velvetec.client;

public class VelveTecClientException extends Exception {
    public VelveTecClientException(String message) {
        super(message);
    }
}
