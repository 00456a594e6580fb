package com.google.android.gms.maps.model;

import java.util.List;

/**
 * Stand-in for Google Play services' maps: a marker the map keeps until it is removed.
 */
public final class Marker {
    private final MarkerOptions options;
    private final List<Marker> markers;

    public Marker(MarkerOptions options, List<Marker> markers) {
        this.options = options;
        this.markers = markers;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public boolean isInfoWindowShown() {
        return false;
    }

    public void remove() {
        markers.remove(this);
    }
}
