package com.google.android.gms.common;

/**
 * Stand-in for Google Play services (not served; the device's Play services can't run here): the
 * outcome of connecting to the services.
 */
public class ConnectionResult {
    public static final int SUCCESS = 0;
}
