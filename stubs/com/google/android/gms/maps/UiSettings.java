/*
 * Stores each flag only; the maps library shows or hides controls.
 */
package com.google.android.gms.maps;

/**
 * Stand-in for Google Play services' maps: which map controls are on.
 */
public final class UiSettings {
    boolean compass = true, mapToolbar = true, myLocationButton = true, rotateGestures = true, zoomControls;

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbar = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }
}
