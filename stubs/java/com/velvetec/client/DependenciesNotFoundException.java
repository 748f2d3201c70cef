/* Stand-in for the VelveTec geolocation SDK's client API (see VelveTecClient). */
package com.velvetec.client;

public class DependenciesNotFoundException extends VelveTecClientException {
    public DependenciesNotFoundException(String message) {
        super(message);
    }
}
