/*
 * Stand-in for the VelveTec geolocation SDK's client (a vendor SDK that talks to its own
 * geolocation servers). It geolocates from the device's last known location and hands back a
 * packet, Base64 (URL-safe) of a JSON object with the licence, the user, the reason, the phone,
 * the custom fields and the location, which the ops-site stand-in reads back.
 */
package com.velvetec.client;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class VelveTecClient {
    private static VelveTecClient instance;

    private Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> customFields = new HashMap<>();
    private VelveTecClientListener eventListener;
    private VelveTecClientDeviceConfigListener deviceConfigListener;
    private String userId;
    private String reason;
    private String phone;
    private String license;

    private VelveTecClient(Context context) {
        this.context = context;
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new VelveTecClient(context.getApplicationContext());
        }
        // A test host starts a new Application for each test in one process: the device is the
        // latest one's.
        instance.context = context.getApplicationContext();
    }

    public static synchronized VelveTecClient getInstance(Context context) throws DependenciesNotFoundException {
        if (instance == null) {
            throw new DependenciesNotFoundException("VelveTecClient.init(Context) has not run");
        }
        return instance;
    }

    public void setEventListener(VelveTecClientListener listener) {
        this.eventListener = listener;
    }

    public void setDeviceConfigEventListener(VelveTecClientDeviceConfigListener listener) {
        this.deviceConfigListener = listener;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setGeolocationReason(String reason) {
        this.reason = reason;
    }

    public void setUserPhoneNumber(String phone) {
        this.phone = phone;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public Map<String, String> getCustomFields() {
        return customFields;
    }

    /** Answers the event listener on the main thread. */
    public void requestGeolocation() throws NetworkConnectionException, InvalidLicenseFormatException {
        if (license == null || license.trim().isEmpty()) {
            throw new InvalidLicenseFormatException("The licence is blank");
        }
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            throw new NetworkConnectionException("No internet connection");
        }

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean networkOn = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean gpsOn = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!networkOn && !gpsOn) {
            Set<IVelveTecClient.LocationServiceType> missing = EnumSet.allOf(IVelveTecClient.LocationServiceType.class);
            mainHandler.post(() -> {
                if (deviceConfigListener == null || !deviceConfigListener.onLocationServicesDisabled(missing)) {
                    eventListener.onGeolocationFailed(Error.LOCATION_SERVICES_DISABLED, "Location services are disabled");
                }
            });
            return;
        }
        if (context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            mainHandler.post(() -> eventListener.onGeolocationFailed(Error.PERMISSIONS_NOT_GRANTED, "Location permission not granted"));
            return;
        }

        Location location = newest(networkOn ? locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) : null,
                gpsOn ? locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null);
        String packet = packet(location);
        mainHandler.post(() -> eventListener.onGeolocationAvailable(packet));
    }

    private static Location newest(Location a, Location b) {
        if (a == null) {
            return b;
        }
        return b != null && b.getTime() > a.getTime() ? b : a;
    }

    private String packet(Location location) {
        try {
            JSONObject json = new JSONObject()
                    .put("license", license)
                    .put("userId", userId)
                    .put("reason", reason)
                    .put("phone", phone)
                    .put("customFields", new JSONObject(customFields))
                    .put("time", System.currentTimeMillis());
            if (location != null) {
                json.put("location", new JSONObject()
                        .put("latitude", location.getLatitude())
                        .put("longitude", location.getLongitude())
                        .put("accuracy", location.getAccuracy())
                        .put("provider", location.getProvider())
                        .put("time", location.getTime()));
            }
            return Base64.encodeToString(json.toString().getBytes(StandardCharsets.UTF_8),
                    Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
