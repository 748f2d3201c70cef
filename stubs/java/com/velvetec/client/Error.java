/* Stand-in for the VelveTec geolocation SDK's client API (see VelveTecClient). */
package com.velvetec.client;

/** The codes are those of com/velvetec/core/ErrorMessages. */
public enum Error {
    INVALID_LICENSE_FORMAT(606),
    CLIENT_LICENSE_UNAUTHORIZED(607),
    LICENSE_EXPIRED(608),
    LOCATION_SERVICES_DISABLED(611),
    PERMISSIONS_NOT_GRANTED(615);

    private final int code;

    Error(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
