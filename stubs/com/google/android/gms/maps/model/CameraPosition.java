package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' maps: where the camera looks, and how close.
 */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CameraPosition && ((CameraPosition) o).target.equals(target) && ((CameraPosition) o).zoom == zoom;
    }

    @Override
    public int hashCode() {
        return target.hashCode() * 31 + Float.valueOf(zoom).hashCode();
    }
}
