/* Stand-in for the VelveTec geolocation SDK's client API (see VelveTecClient). */
package com.velvetec.client;

public class InvalidLicenseFormatException extends VelveTecClientException {
    public InvalidLicenseFormatException(String message) {
        super(message);
    }
}
