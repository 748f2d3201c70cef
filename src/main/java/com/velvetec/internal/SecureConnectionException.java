/*
 * SSLException subtype whose constructor only forwards a message to its superclass.
 */
package com.velvetec.internal;

import javax.net.ssl.SSLException;

public final class SecureConnectionException extends SSLException {
    public SecureConnectionException(String message) {
        super(message);
    }
}
