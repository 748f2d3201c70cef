/*
 * Plain holder of four mutable string fields, all initialised empty.
 */
package com.velvetec.internal;

public final class GeofencingClient {
    public String setX = "";
    public String ResultCallback = "";
    public String isMyIpServiceRunning = "";
    public String setY = "";
}
