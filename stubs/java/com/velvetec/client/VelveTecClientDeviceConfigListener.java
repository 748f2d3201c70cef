/* Stand-in for the VelveTec geolocation SDK's client API (see VelveTecClient). */
package com.velvetec.client;

import java.util.Set;

public interface VelveTecClientDeviceConfigListener {
    /** Returns true when the app tells the user itself; the request then ends quietly. */
    boolean onLocationServicesDisabled(Set<IVelveTecClient.LocationServiceType> locationServiceTypes);
}
