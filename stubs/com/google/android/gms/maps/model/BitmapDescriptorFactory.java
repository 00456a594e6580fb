package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' maps: marker images from the app's drawables.
 */
public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
