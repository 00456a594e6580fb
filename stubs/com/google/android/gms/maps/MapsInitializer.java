package com.google.android.gms.maps;

import android.content.Context;

/**
 * Stand-in for Google Play services' maps: there is nothing to set up.
 */
public final class MapsInitializer {
    public static int initialize(Context context) {
        return 0;
    }
}
