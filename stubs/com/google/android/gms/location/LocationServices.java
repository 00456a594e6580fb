package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Stand-in for Google Play services' location APIs, handed on to Android's LocationManager: the
 * last location and the updates come from the GPS provider, and the settings check answers
 * SUCCESS when GPS is on, else RESOLUTION_REQUIRED.
 */
public class LocationServices {
    public static final Api API = new Api();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
    public static final SettingsApi SettingsApi = new SettingsApi();

    static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static class FusedLocationProviderApi {
        private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<>();

        public Location getLastLocation(GoogleApiClient client) {
            // Only the GPS provider is asked, not a fused estimate, so this is null whenever GPS
            // holds no fix yet.
            return locationManager(client).getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }

        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
            removeLocationUpdates(client, listener);
            android.location.LocationListener forward = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            listeners.put(listener, forward);
            // Updates come from GPS alone, at the request's interval and displacement; the
            // priority and fastest interval that the fused provider would honour are not applied.
            locationManager(client).requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(),
                    request.getSmallestDisplacement(), forward, Looper.getMainLooper());
        }

        public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            android.location.LocationListener forward = listeners.remove(listener);
            if (forward != null) {
                locationManager(client).removeUpdates(forward);
            }
        }
    }

    public static class SettingsApi {
        public PendingResult<LocationSettingsResult> checkLocationSettings(final GoogleApiClient client, LocationSettingsRequest request) {
            return new PendingResult<>(new Callable<LocationSettingsResult>() {
                @Override
                public LocationSettingsResult call() {
                    // Only GPS is checked, so a device that has just network location on gets
                    // RESOLUTION_REQUIRED.
                    boolean gps = locationManager(client).isProviderEnabled(LocationManager.GPS_PROVIDER);
                    return new LocationSettingsResult(new Status(gps ? LocationSettingsStatusCodes.SUCCESS
                            : LocationSettingsStatusCodes.RESOLUTION_REQUIRED));
                }
            });
        }
    }
}
