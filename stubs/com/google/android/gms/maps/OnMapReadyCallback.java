package com.google.android.gms.maps;

/**
 * Stand-in for Google Play services' maps: told when the map can be used.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
