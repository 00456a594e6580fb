package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for Google Play services' maps: Web Mercator pixels, relative to the camera target.
 */
public final class Projection {
    private final CameraPosition camera;

    Projection(CameraPosition camera) {
        this.camera = camera;
    }

    /**
     * Origin is the camera target here; Google Maps measures from the map view's top-left.
     */
    public Point toScreenLocation(LatLng point) {
        double scale = 256 * Math.pow(2, camera.zoom);
        double x = (point.longitude - camera.target.longitude) / 360 * scale;
        double y = (mercator(camera.target.latitude) - mercator(point.latitude)) / (2 * Math.PI) * scale;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    private static double mercator(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 * Math.log((1 + sin) / (1 - sin));
    }
}
