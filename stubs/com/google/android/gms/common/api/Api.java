package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services: names a service API a client is built with.
 */
public final class Api {
    public Api() {
    }
}
